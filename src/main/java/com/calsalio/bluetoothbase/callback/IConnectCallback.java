package com.calsalio.bluetoothbase.callback;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Outcome of a connection: success once the services are discovered, failure (timeout, GATT
 * error, device not found), or a later disconnect with the device address.
 */
public interface IConnectCallback {
    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFailure(BleException exception);

    void onDisconnect(String mac);
}
