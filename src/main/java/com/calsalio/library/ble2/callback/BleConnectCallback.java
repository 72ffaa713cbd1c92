/*
 * Connect callbacks: a failure message, success with the MAC string, and GATT connection changes
 * with a status.
 */
package com.calsalio.library.ble2.callback;

import android.bluetooth.BluetoothGatt;

public interface BleConnectCallback {

    void onConnectFailed(String erroMsg);

    void onConnectSuccess(String mac);

    void onConnectionChanged(BluetoothGatt gatt, int status);
}
