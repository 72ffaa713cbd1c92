package com.calsalio.library.bluetooth.callback;

/**
 * Result of one connect request made through BluetoothManager2 or BluetoothDevice2.
 */
public interface ConnectCallback {

    void onConnectSuccess(String address);

    void onConnectFailed(String address, Exception exception);
}
