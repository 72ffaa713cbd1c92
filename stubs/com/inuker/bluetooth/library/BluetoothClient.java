/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry here serves; only the members the project calls. */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A BLE client with no radio behind it: it keeps the listeners it is given and answers every
 * device request with REQUEST_FAILED, and a search ends at once with nothing found. Tests that
 * need a device subclass it and answer the requests themselves.
 */
public class BluetoothClient {
    protected final Context context;
    private final Map<String, List<BleConnectStatusListener>> connectStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> bluetoothStateListeners = new ArrayList<>();

    public BluetoothClient(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        if (response != null) {
            response.onResponse(Constants.REQUEST_FAILED, null);
        }
        notifyConnectStatus(mac, Constants.STATUS_DISCONNECTED);
    }

    public void disconnect(String mac) {
        notifyConnectStatus(mac, Constants.STATUS_DISCONNECTED);
    }

    public int getConnectStatus(String mac) {
        return Constants.STATUS_DISCONNECTED;
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        if (response != null) {
            response.onResponse(Constants.REQUEST_FAILED);
        }
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        if (response != null) {
            response.onResponse(Constants.REQUEST_FAILED, null);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        if (response != null) {
            response.onResponse(Constants.REQUEST_FAILED);
        }
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        if (response != null) {
            response.onResponse(Constants.REQUEST_FAILED);
        }
    }

    public void search(SearchRequest request, SearchResponse response) {
        if (response != null) {
            response.onSearchStarted();
            response.onSearchStopped();
        }
    }

    public void stopSearch() {
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            connectStatusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (!bluetoothStateListeners.contains(listener)) {
            bluetoothStateListeners.add(listener);
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        bluetoothStateListeners.remove(listener);
    }

    /**
     * Tells the listeners registered for mac of a new connect status.
     */
    protected void notifyConnectStatus(String mac, int status) {
        List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(list)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }
}
