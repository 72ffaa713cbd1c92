/*
 * Extends BleDevice with a connected flag and a status integer, both volatile so that callers and
 * Bluetooth callback threads see the latest values. ConnectListener callbacks are adapted into
 * IConnectListener objects and handed to the IConnectListener overload of addConnectListener. A
 * disconnect notification clears the connected flag before BleDevice handles it, and release
 * simply disconnects.
 */
package com.zalrivia.library.ble.android;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.callback.ConnectListener;
import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;

/**
 * A connected device with its link state and device status; listeners are kept by name.
 */
public abstract class BleAndroidConnection extends BleDevice {
    private volatile boolean connected;
    private volatile int status;

    public BleAndroidConnection(@NonNull BleDeviceModel model) {
        super(model);
    }

    /**
     * Registers a connect listener under a name (replacing one of the same name).
     */
    public void connect(String name, IConnectListener listener) {
        addConnectListener(name, listener);
    }

    public void addConnectListener(String name, final ConnectListener listener) {
        // Each callback is forwarded one to one, so the ConnectListener sees exactly the events
        // the wrapper receives.
        addConnectListener(name, new IConnectListener() {
            @Override
            public void onConnected() {
                listener.onConnected();
            }

            @Override
            public void onDisconnected() {
                listener.onDisconnected();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                listener.onError(errcode, errmsg);
            }

            @Override
            public void onServicesDiscovered() {
                listener.onServicesDiscovered();
            }
        });
    }

    @Override
    protected void notifyDisconnect() {
        // Clearing the flag before calling super means anything run by super.notifyDisconnect
        // already sees isConnected() as false.
        connected = false;
        super.notifyDisconnect();
    }

    public boolean isConnected() {
        return connected;
    }

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    protected void release() {
        disconnect();
    }
}
