/*
 * Command that reads one characteristic and hands the value or the error to a ReadCallback, which
 * may be null.
 */
package com.alvalin.blecore.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/** Reads one characteristic. */
@SuppressLint("MissingPermission")
class GattReadCommand extends GattCommand {
    private final BluetoothGattCharacteristic characteristic;
    private final ReadCallback callback;

    GattReadCommand(BluetoothGattCharacteristic characteristic, ReadCallback callback, String name) {
        super(name);
        this.characteristic = characteristic;
        this.callback = callback;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        // A null gatt or a refused start fails at once through onError.
        if (gatt == null || !gatt.readCharacteristic(characteristic)) {
            onError(new RuntimeException("Read failed to start"));
        }
    }

    @Override
    public boolean onCharacteristicRead(byte[] value) {
        // Returns the callback's answer on whether it took the value; with no callback the answer
        // is false.
        return callback != null && callback.onRead(value);
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
