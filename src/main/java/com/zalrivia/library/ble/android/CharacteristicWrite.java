package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A queued characteristic write; the value is set when the write is queued.
 */
public class CharacteristicWrite {
    private final BluetoothGattCharacteristic characteristic;

    public CharacteristicWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        this.characteristic = characteristic;
        characteristic.setValue(value);
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
