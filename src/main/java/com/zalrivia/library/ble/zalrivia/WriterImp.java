package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.android.BleCharacteristic;

public class WriterImp implements Writer {
    private static final String TAG = "WriterImp";
    private BleCharacteristic device;

    public WriterImp(BleCharacteristic device) {
        this.device = device;
    }

    @Override
    public void write(byte[] bytes) {
        if (device != null) {
            device.writeValue(bytes);
        }
    }

    @Override
    public void close() {
        device = null;
    }
}
