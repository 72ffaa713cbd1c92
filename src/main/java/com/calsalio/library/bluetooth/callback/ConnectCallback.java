package com.calsalio.library.bluetooth.callback;

/**
 * Result of one connect request made through BluetoothManager or BluetoothDevice.
 */
public interface ConnectCallback {

    void onConnectSuccess(String address);

    void onConnectFailed(String address, Exception exception);
}
