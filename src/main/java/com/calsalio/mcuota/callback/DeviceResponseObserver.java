/*
 * Declares three callbacks for data coming from a device: raw bytes, decoded strings, and GATT
 * characteristic-change events, each with its own method.
 */
package com.calsalio.mcuota.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface DeviceResponseObserver {
    void onBytesReceived(byte[] value);
    /**
     * 处理收到的字符串
     *
     * @param value 收到的字符串
     */
    void onStringReceived(String value);

    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
