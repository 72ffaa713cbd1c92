package com.calsalio.library.bluetooth.listener;

/**
 * Connection changes of any device handled by a BluetoothDevice.
 */
public interface ConnectListener {

    void onConnected(String address);

    void onDisconnected(String address, boolean isActive);
}
