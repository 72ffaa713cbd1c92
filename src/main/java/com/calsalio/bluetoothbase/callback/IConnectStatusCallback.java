package com.calsalio.bluetoothbase.callback;

/**
 * Connection stage of a device, as the code of a {@link com.calsalio.bluetoothbase.common.ConnectState}.
 */
public interface IConnectStatusCallback {
    void onStatus(int code);
}
