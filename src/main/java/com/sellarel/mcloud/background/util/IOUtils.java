package com.sellarel.mcloud.background.util;

/**
 * Byte helpers of the device protocols. Multi-byte values go little-endian.
 */
public final class IOUtils {
    public static short toUnsigned(byte b) {
        return (short) (b & 0xff);
    }

    /** The check byte that brings a frame's byte sum to 0. */
    public static byte checksum(byte sum) {
        return (byte) -sum;
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] toBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    public static short bytesToShort(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8);
    }

    /** The first length bytes as hex pairs separated by spaces. */
    public static String bytesToString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length && i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return bytes == null ? "" : bytesToString(bytes, bytes.length);
    }
}
