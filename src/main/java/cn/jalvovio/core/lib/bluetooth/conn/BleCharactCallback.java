package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * Result of a characteristic read, write, notification or indication: onSuccess once for a read
 * or write, and once per incoming value for notifications.
 */
public interface BleCharactCallback {
    void onSuccess(BluetoothGattCharacteristic characteristic);

    void onFailure(BleException exception);
}
