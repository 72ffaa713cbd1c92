/*
 * Callback pair that MoSDK.initializeDevice calls, success only once the client is ready.
 */
package com.zalsarel.android.api;

public interface DeviceInitListener {
    void onDeviceInitSuccess();

    void onDeviceInitFailure();
}
