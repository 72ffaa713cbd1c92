package com.cem.leyulib;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the LeYu thermometer SDK's (com.cem.leyulib, a vendor aar no registry serves) packet parser.
 * The vendor's wire format is not public and no thermometer is present here: the stand-in keeps the bytes it is
 * given, as the parser buffers partial frames, and never reports a reading through the callback.
 */
public class LeYuClass {

    private LeYuDataCallback callback;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void setMultimeterDataCallback(LeYuDataCallback callback) {
        this.callback = callback;
    }

    public void AddMeterBuffer(byte[] data) {
        if (data != null) {
            buffer.write(data, 0, data.length);
        }
    }
}
