package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.ICmdManager;

/**
 * Connection lifecycle events, plus the command manager handed over through onCmdManagerReady.
 */
public interface DeviceStausCallbacks {
    void onCmdManagerReady(ICmdManager cmdManager);

    /**
     * @param status Specifies the errorCode.
     */
    void onErrorCode(final String tag, int status);

    /**
     * Callback invoked when the device got connected.
     */
    void onConnected();

    /**
     * Callback invoked when the device got disconnected.
     */
    void onDisconnected();

    /**
     * Callback invoked when a list of services got created.
     */
    void onServicesDiscovered();

    /**
     * The device is ready to be used.
     */
    void onReady();

    void onTimeout();
}
