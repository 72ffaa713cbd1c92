package com.calsalio.bluetoothbase.callback;

/**
 * Connection callback of a managed device: adds the permission denial, the automatic reconnect
 * and the moment the device is ready for commands.
 */
public interface IDeviceConnectCallback extends IConnectCallback {
    void onDenied(String reason);

    void onReconnect(String mac);

    void onReady();
}
