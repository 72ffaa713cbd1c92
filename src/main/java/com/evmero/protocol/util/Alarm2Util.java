package com.evmero.protocol.util;

public class Alarm2Util {

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the alarm list bytes, 0..0xFFFF; the band
     * reports the same value for the list it holds.
     */
    public static int getCrc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }
}
