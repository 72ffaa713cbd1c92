package com.calsalio.nordicupgrade.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A task registered with {@link com.calsalio.nordicupgrade.BleManager#registerObserver}: it gets
 * every notified characteristic and the bytes written for it.
 */
public interface DeviceReponseObserver {
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onResponse(byte[] bytes);
}
