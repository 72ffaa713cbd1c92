/*
 * Wraps one platform GATT descriptor so that writing it goes through the shared BleGatt command
 * queue, with notification switching done as a write of the platform's enable or disable value.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.UUID;

/**
 * 描述符
 */
public class BleDescriptor {
    private static final String TAG = "BleDescriptor";

    private BluetoothGattDescriptor descriptor;

    private BleGatt gatt;

    public BleDescriptor(@NonNull BleGatt gatt, @NonNull BluetoothGattDescriptor descriptor) {
        this.descriptor = descriptor;
        this.gatt = gatt;
        Log.e(TAG, "====BleDescriptor: " + descriptor.getUuid().toString());
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public UUID getUuid() {
        return descriptor.getUuid();
    }

    public String getUuidString() {
        return descriptor.getUuid().toString();
    }

    /**
     * 描述符写入
     */
    public void writeValue(byte[] value) {
        // The value is stored on the platform descriptor object and this wrapper is queued; the
        // cast makes the call resolve to the enqueueCommand overload that takes Object.
        descriptor.setValue(value);
        gatt.enqueueCommand((Object) this);
    }

    /**
     * 描述符通知监听
     */
    public void setNotification(boolean enable) {
        this.writeValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }
}
