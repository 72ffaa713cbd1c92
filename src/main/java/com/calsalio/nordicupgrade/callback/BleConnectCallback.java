package com.calsalio.nordicupgrade.callback;

/**
 * Connection results of {@link com.calsalio.nordicupgrade.BleManager}.
 */
public interface BleConnectCallback {
    void onConnected();

    void onConnectFail(String error);

    void disconnect();
}
