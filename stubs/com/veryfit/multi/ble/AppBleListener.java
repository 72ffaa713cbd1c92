package com.veryfit.multi.ble;

import android.bluetooth.BluetoothGatt;

import com.veryfit.multi.entity.BleDevice;

/**
 * Stand-in for the IDO wristband SDK's (com.veryfit, a vendor aar no registry serves) connection listener.
 */
public interface AppBleListener {

    void onBLEConnected(BluetoothGatt gatt);

    void onBLEDisConnected(String address);

    /** The further connection events; listeners that need them override these. */
    default void onBLEConnecting(String mac) {
    }

    default void onBLEConnectTimeOut() {
    }

    default void onServiceDiscover(BluetoothGatt gatt, int status) {
    }

    default void onBlueToothError(int error) {
    }

    default void onDataSendTimeOut(byte[] data) {
    }

    default void onInDfuMode(BleDevice device) {
    }
}
