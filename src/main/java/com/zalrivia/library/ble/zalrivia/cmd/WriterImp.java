/*
 * Forwards each packet to BleCharacteristic.writeValue; close only clears the reference, after
 * which writes are silently dropped.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import com.zalrivia.library.ble.android.BleCharacteristic;

public class WriterImp implements IWriter {
    private static final String logTag = "WriterImp";
    private BleCharacteristic characteristic;

    public WriterImp(BleCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    @Override
    public void write(byte[] data) {
        if (this.characteristic != null) {
            characteristic.writeValue(data);
        }
    }

    @Override
    public void close() {
        characteristic = null;
    }
}
