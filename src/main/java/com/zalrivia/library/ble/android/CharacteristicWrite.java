package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A queued characteristic write; the value is set when the characteristic is fetched for sending.
 */
public class CharacteristicWrite {
    private final BluetoothGattCharacteristic characteristic;
    private final byte[] value;

    public CharacteristicWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        this.characteristic = characteristic;
        this.value = value;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        characteristic.setValue(value);
        return characteristic;
    }
}
