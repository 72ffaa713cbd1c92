/*
 * Represents one scanned BLE device: it owns a dedicated HandlerThread and handler, plus a BleGatt
 * built on that same thread, and relays the gatt's connection callbacks to every registered
 * connect listener. Listener registration, removal and listener notifications are all posted to
 * that handler, so the listener map is handled on one thread and events reach listeners in the
 * order they were posted. After service discovery it rebuilds its BleService wrappers and then
 * tells listeners the services are ready. Call connect after constructing; disconnect ends the
 * device.
 */
package com.zalrivia.library.ble.android;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BleDevice {
    protected static final String TAG = "BleDevice";
    private BleDeviceModel model;

    private BleGatt gatt;
    private HandlerThread handlerThread;
    private Handler handler;
    private List<BleService> services = new ArrayList<BleService>();

    /**
     * Keyed by UUID.toString(), which is lowercase, so getService with an uppercase UUID string
     * returns null.
     */
    private Map<String, BleService> serviceMap = new HashMap<String, BleService>();

    /**
     * One listener per code: putting a second listener under the same code replaces the first.
     */
    private Map<String, IConnectListener> connectListeners = new HashMap<String, IConnectListener>();

    /**
     * 构造
     */
    public BleDevice(@NonNull BleDeviceModel model) {
        this.model = model;
        // The hash code keeps thread names distinct between devices; the thread runs from
        // construction until disconnect.
        handlerThread = new HandlerThread("BleDevice" + this.hashCode());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The gatt gets the same thread that backs the handler.
        gatt = new BleGatt(model.getDevice(), handlerThread);
    }

    public BleDeviceModel getModel() {
        return model;
    }

    /**
     * 获取BluetoothGatt
     */
    public BluetoothGatt getGatt() {
        // Also returns null when the gatt has no platform object of its own, since getGatt is
        // passed straight through.
        return gatt != null ? gatt.getGatt() : null;
    }

    public List<BleService> getServices2() {
        return services;
    }

    /**
     * 根据UUID获取BleService
     */
    public BleService getService(String uuid) {
        return serviceMap.get(uuid);
    }

    /**
     * 添加连接状态监听
     *
     * @param code     区分标识，一个Activity可能会有用到多个Characteristic的情况
     */
    public void addConnectListener(final String code, final IConnectListener listener) {
        // Posted rather than applied at once, so the new listener misses any notification already
        // waiting in the handler queue but gets every one posted after this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectListeners.put(code, listener);
            }
        });
    }

    /**
     * 移除连接状态监听
     *
     * @param code 区分标识，一个Activity可能会有用到多个Characteristic的情况
     */
    public void removeConnectListener(final String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectListeners.remove(code);
            }
        });
    }

    /**
     * Returns the live, unsynchronized map; the shown code reads and changes it only on the
     * handler thread.
     */
    protected Map<String, IConnectListener> getConnectListeners() {
        return connectListeners;
    }

    /**
     * 连接蓝牙
     */
    public void connect(Context context) {
        Log.i(TAG, "start connect ble:" + this.model.getAddress());

        gatt.connect(context, new IConnectListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onServicesDiscovered() {
                Log.i(TAG, "onConnectSuc:" + model.getAddress());
                // Each discovery replaces the list and the map from any earlier discovery.
                services.clear();
                serviceMap.clear();
                // When the platform reports no services, both collections stay empty and listeners
                // are still told onServicesDiscovered.
                if (gatt.getGatt().getServices() != null && !gatt.getGatt().getServices().isEmpty()) {
                    // 连接成功后获取Service
                    for (BluetoothGattService bluetoothGattService : gatt.getGatt().getServices()) {
                        BleService bleService = new BleService(gatt, bluetoothGattService);
                        services.add(bleService);
                        // A later service with the same UUID replaces the earlier one in the map,
                        // while the list keeps both.
                        serviceMap.put(bluetoothGattService.getUuid().toString(), bleService);
                    }
                } else {
                    Log.i(TAG, "getServices() null! ");
                }

                notifyConnectSuccess();
            }

            @Override
            public void onError(int status, String message) {
                Log.i(TAG, "onConnectFail:" + model.getAddress());
                notifyConnectFail(status, message);
            }

            @Override
            public void onConnected() {
                // Listeners get onConnected once the link exists, before services are discovered.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<IConnectListener> i = connectListeners.values().iterator();
                        while (i.hasNext()) {
                            IConnectListener listener = i.next();
                            listener.onConnected();
                        }
                    }
                });
            }

            @Override
            public void onDisconnected() {
                Log.i(TAG, "onDisConnect:" + model.getAddress());
                notifyDisconnect();
            }
        });
    }

    /**
     * 断开蓝牙连接. This ends the device: its thread quits once the work already posted has run, so
     * callbacks of this disconnect are no longer delivered and a new device is needed to connect again.
     */
    public void disconnect() {
        Log.i(TAG, "disConnect:" + this.model.getAddress());
        gatt.disconnect();
        handlerThread.quitSafely();
    }

    /**
     * 连接成功后的处理
     */
    protected void notifyConnectSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<IConnectListener> i = connectListeners.values().iterator();
                while (i.hasNext()) {
                    IConnectListener listener = i.next();
                    listener.onServicesDiscovered();
                }
            }
        });
    }

    /**
     * 连接失败后的处理
     */
    protected void notifyConnectFail(final int status, final String message) {
        // Passes on the status and message exactly as the gatt reported them to onError.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<IConnectListener> i = connectListeners.values().iterator();
                while (i.hasNext()) {
                    IConnectListener listener = i.next();
                    listener.onError(status, message);
                }
            }
        });
    }

    /**
     * 取消连接后的处理
     */
    protected void notifyDisconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<IConnectListener> i = connectListeners.values().iterator();
                while (i.hasNext()) {
                    IConnectListener listener = i.next();
                    listener.onDisconnected();
                }
            }
        });
    }
}
