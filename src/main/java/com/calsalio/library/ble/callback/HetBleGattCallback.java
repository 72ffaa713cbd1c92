/*
 * Connection callbacks: a start signal, success with device, gatt and status, failure with an
 * exception, and later state changes with a connected flag.
 */
package com.calsalio.library.ble.callback;

import android.bluetooth.BluetoothGatt;


public interface HetBleGattCallback<T> {

    void onConnectStart();

    void onConnected(T device, BluetoothGatt gatt, int status);

    void onFailed(T isActiveDisConnected, Exception exception);

    void onStatusChanged(boolean isConnected, T device, BluetoothGatt gatt, int status);
}
