/*
 * Computes a running CRC-8 one byte at a time through the java.util.zip.Checksum interface; the
 * value carries over between calls until reset sets it back to zero.
 */
package com.dorlavex.yaokansdk.esptouch.util;

import java.util.zip.Checksum;

/**
 * CRC-8 with the reflected polynomial 0x8C (x^8 + x^5 + x^4 + 1), initial value 0.
 */
public class CRC8 implements Checksum {
    private static final int POLY = 0x8c;
    private int value;

    @Override
    public void update(int b) {
        int crc = value ^ (b & 0xff);
        for (int i = 0; i < 8; i++) {
            // Each of the eight steps shifts right and XORs in the polynomial when the bit shifted
            // out was 1, so each byte is taken low bit first.
            crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY : crc >>> 1;
        }
        value = crc & 0xff;
    }

    @Override
    public void update(byte[] buffer, int offset, int len) {
        for (int i = offset; i < offset + len; i++) {
            update(buffer[i]);
        }
    }

    public void updateBytes(byte[] buffer) {
        update(buffer, 0, buffer.length);
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public void reset() {
        value = 0;
    }
}
