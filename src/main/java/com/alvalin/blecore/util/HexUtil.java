package com.alvalin.blecore.util;

/** Hex formatting of byte arrays. */
public class HexUtil {

    /** Upper-case hex, two digits a byte, no separators; null gives "". */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
