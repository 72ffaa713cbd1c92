package com.alvalin.blecore.util;

/** Byte array formatting for logs. */
public class ByteUtils {

    /** Unsigned decimal bytes separated by spaces, e.g. {-1, 16} gives "255 16". */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(b & 0xff);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return HexUtil.toHexString(bytes);
    }
}
