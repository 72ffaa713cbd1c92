/*
 * Wraps a byte array, built from a string through ByteUtil or taken as given; getData returns the
 * stored array itself.
 */
package com.dorlavex.yaokansdk.esptouch.protocol;

import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;

import java.util.Objects;

public class ByteData {
    private final byte[] data;

    public ByteData(String data) {
        this.data = ByteUtil.stringToBytes(data);
    }

    public ByteData(byte[] data) {
        // A null array fails here with a NullPointerException.
        this.data = Objects.requireNonNull(data, "data can't be null");
    }

    public byte[] getData() {
        return data;
    }


}
