package com.dorlavex.yaokansdk.esptouch.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the EspTouch encoder: nibble split and join, unsigned views, hex text, and the
 * packets whose length carries a code.
 */
public class ByteUtil {
    public static final String ESPTOUCH_ENCODING_CHARSET = "UTF-8";

    public static char toUnsignedChar(byte b) {
        return (char) (b & 0xff);
    }

    public static byte charToByte(char c) {
        return (byte) (c & 0xff);
    }

    /** The high and the low nibble of a u8. */
    public static byte[] splitToBytes(char u8) {
        return new byte[]{(byte) ((u8 & 0xf0) >> 4), (byte) (u8 & 0x0f)};
    }

    /** Joins a high and a low nibble into one byte. */
    public static byte combineToByte(byte high, byte low) {
        return (byte) (((high & 0x0f) << 4) | (low & 0x0f));
    }

    /** Joins a high and a low byte into one u16. */
    public static short combineToU16(byte high, byte low) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    public static String byteToHexString(byte b) {
        return String.format("%02x", b & 0xff);
    }

    public static String charToHexString(char c) {
        return Integer.toHexString(c);
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /** A packet of the given length: the receiver reads the code from the length alone. */
    public static byte[] toCodeBytes(char length) {
        byte[] packet = new byte[length];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = '1';
        }
        return packet;
    }
}
