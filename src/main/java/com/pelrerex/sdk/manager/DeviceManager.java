package com.pelrerex.sdk.manager;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the monitors' managers: the link state, the device it serves (address and type, reached over BLE or
 * TCP), the helper's listener that hears state changes and results, and the thread requests run on.
 */
public abstract class DeviceManager implements IDeviceManager {
    public enum ConnectType {
        BLE, TCP
    }

    protected final String tag = getClass().getSimpleName();
    protected final ExecutorService executor = Executors.newCachedThreadPool();
    protected volatile CONNECTION_STATE connectionState = CONNECTION_STATE.DISCONNECT;
    protected ConnectType connectType;
    protected String deviceAddress;
    protected DeviceType deviceType;
    private IBaseCallback listener;

    /** Closes the link to the device. */
    public abstract void close();

    /** Keeps the listener that hears this manager's state changes and results. */
    @Override
    public void connect(IBaseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void disconnectAsync(final IBaseCallback listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
                listener.onStateChange(DeviceManager.this, CONNECTION_STATE.DISCONNECT);
            }
        });
    }

    @Override
    public CONNECTION_STATE getConnectionState() {
        return connectionState;
    }

    @Override
    public boolean isConnected() {
        return connectionState == CONNECTION_STATE.CONNECTED;
    }

    /** Closes the link; the listener stays, so a helper holding this manager can connect again. */
    @Override
    public void release() {
        close();
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /** Stores the new state and tells the listener. */
    protected void updateConnectionState(CONNECTION_STATE state) {
        connectionState = state;
        IBaseCallback l = listener;
        if (l != null) {
            l.onStateChange(this, state);
        }
    }

    /** Hands a request's result to the listener. */
    protected void notifyCallback(CallbackData data) {
        IBaseCallback l = listener;
        if (l != null) {
            l.onDataCallback(data);
        }
    }
}
