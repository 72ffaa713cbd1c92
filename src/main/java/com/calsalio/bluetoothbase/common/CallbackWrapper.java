/*
 * Holds what a GATT event is matched on: a callback, the characteristic or descriptor it belongs
 * to, and the kind of event. All four fields are mutable and are set through setters that return
 * this, so a wrapper can be built in one chained expression.
 */
package com.calsalio.bluetoothbase.common;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.calsalio.bluetoothbase.callback.IBleCallback;

/**
 * Binds a callback to one characteristic (or descriptor) and one kind of GATT event. Registered
 * with ViseBluetooth, it receives the value bytes of every matching event.
 */
public class CallbackWrapper {
    private IBleCallback callback;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    /**
     * Defaults to IN, so a wrapper built without setDataType listens for notifications and
     * indications.
     */
    private DataType dataType = DataType.IN;

    public IBleCallback getCallback() {
        return callback;
    }

    public CallbackWrapper setCallback(IBleCallback callback) {
        this.callback = callback;
        return this;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    /**
     * Characteristic and descriptor are set independently; nothing here requires exactly one of
     * them.
     */
    public CallbackWrapper setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public CallbackWrapper setDescriptor(BluetoothGattDescriptor descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public CallbackWrapper setDataType(DataType dataType) {
        this.dataType = dataType;
        return this;
    }
}
