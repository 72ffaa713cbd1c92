/*
 * Wraps a GATT descriptor whose value is set at construction, so the queued descriptor already
 * carries the bytes to write.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * A queued descriptor write (e.g. switching notifications on).
 */
public class DescriptorWrite {
    private final BluetoothGattDescriptor descriptor;

    public DescriptorWrite(BluetoothGattDescriptor descriptor, byte[] value) {
        this.descriptor = descriptor;
        descriptor.setValue(value);
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }
}
