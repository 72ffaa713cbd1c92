/*
 * In this stub, search is a real Android LE scan: startScan posts STATE_START, then STATE_FOUND
 * per advertisement keyed by device name (empty if null), and stopScan posts STATE_FINISHED. A
 * missing or disabled adapter, or a failed start, gives STATE_ERROR, while a second start during a
 * scan is ignored. Events go through a main-looper Handler. connect only posts STATE_FAILURE,
 * first to the given listener and then to every other registered one. sendRequest answers FAILURE
 * and returns false. connectedDevice is never set, so isConnected stays false.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zalvelio.sportwatch.ble.action.BleAction;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.callback.OnHeartRateListener;
import com.zalvelio.sportwatch.ble.util.CallbackExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the sport-watch SDK's engine BleCore (absent, with the watch's link handshake and wire protocol,
 * which are not public). It searches for real: an LE scan whose devices reach the search listeners (STATE_START,
 * STATE_FOUND per device, STATE_FINISHED when stopped, STATE_ERROR without an enabled adapter), the device name as
 * key. It cannot open a watch link, so a connect is answered STATE_FAILURE and every request is refused
 * (FAILURE); callbacks on the main thread.
 */
public class BleCore {
    private static BleCore instance;
    private static Context context;
    private final List<OnBluetoothDeviceSearchListener> searchListeners = new CopyOnWriteArrayList<>();
    private final List<OnDeviceConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<OnHeartRateListener> heartRateListeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BluetoothDeviceSearchResult connectedDevice;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized BleCore getInstance() {
        if (instance == null) {
            instance = new BleCore();
        }
        return instance;
    }

    public static boolean isSupported() {
        return context != null && BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public synchronized void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!isBluetoothEnabled() || scanCallback != null) {
            if (scanCallback == null) searchEvent(OnBluetoothDeviceSearchListener.STATE_ERROR, null);
            return;
        }
        scanCallback = (BluetoothDevice device, int rssi, byte[] record) -> {
            BluetoothDeviceSearchResult result = new BluetoothDeviceSearchResult();
            result.setDevice(device);
            result.setRssi(rssi);
            result.setDeviceKey(device.getName() == null ? "" : device.getName());
            searchEvent(OnBluetoothDeviceSearchListener.STATE_FOUND, result);
        };
        searchEvent(OnBluetoothDeviceSearchListener.STATE_START, null);
        if (!adapter.startLeScan(scanCallback)) {
            scanCallback = null;
            searchEvent(OnBluetoothDeviceSearchListener.STATE_ERROR, null);
        }
    }

    public synchronized void stopScan() {
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        scanCallback = null;
        searchEvent(OnBluetoothDeviceSearchListener.STATE_FINISHED, null);
    }

    private void searchEvent(int state, BluetoothDeviceSearchResult result) {
        main.post(() -> {
            for (OnBluetoothDeviceSearchListener l : searchListeners) {
                l.onSearchEvent(state, result);
            }
        });
    }

    public boolean isConnected() {
        return connectedDevice != null;
    }

    public BluetoothDeviceSearchResult getConnectedDevice() {
        return connectedDevice;
    }

    public void connect(BluetoothDeviceSearchResult device, OnDeviceConnectListener listener, boolean autoConnect) {
        main.post(() -> {
            if (listener != null) {
                listener.onConnectResult(OnDeviceConnectListener.STATE_FAILURE, device);
            }
            for (OnDeviceConnectListener l : connectListeners) {
                if (l != listener) l.onConnectResult(OnDeviceConnectListener.STATE_FAILURE, device);
            }
        });
    }

    public void disconnect() {
        connectedDevice = null;
    }

    public boolean isSyncing() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public boolean sendRequest(BleAction action) {
        final OnBleRequestCallback<Object> callback = (OnBleRequestCallback<Object>) action.getCallback();
        if (callback != null) {
            CallbackExecutor.getInstance().execute(() -> callback.onResult(OnBleRequestCallback.FAILURE, null));
        }
        return false;
    }

    public void addSearchListener(OnBluetoothDeviceSearchListener l) {
        if (!searchListeners.contains(l)) searchListeners.add(l);
    }

    public void removeSearchListener(OnBluetoothDeviceSearchListener l) {
        searchListeners.remove(l);
    }

    public void addConnectListener(OnDeviceConnectListener l) {
        if (!connectListeners.contains(l)) connectListeners.add(l);
    }

    public void removeConnectListener(OnDeviceConnectListener l) {
        connectListeners.remove(l);
    }

    public void addHeartRateListener(OnHeartRateListener l) {
        if (l != null && !heartRateListeners.contains(l)) heartRateListeners.add(l);
    }

    public void removeHeartRateListener(OnHeartRateListener l) {
        heartRateListeners.remove(l);
    }

    public void destroy() {
        stopScan();
        disconnect();
        searchListeners.clear();
        connectListeners.clear();
        heartRateListeners.clear();
    }
}
