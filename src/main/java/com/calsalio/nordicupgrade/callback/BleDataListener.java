package com.calsalio.nordicupgrade.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Data events of {@link com.calsalio.nordicupgrade.BleManager}: writes confirmed or failed, and
 * notified characteristics.
 */
public interface BleDataListener {
    void onWriteError(String error);

    void notifyCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void notifyDataWritten(byte[] data);
}
