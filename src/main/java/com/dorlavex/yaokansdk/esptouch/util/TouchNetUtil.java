/*
 * The result has one byte per colon-separated part, and a part that is not hex throws
 * NumberFormatException.
 */
package com.dorlavex.yaokansdk.esptouch.util;

public class TouchNetUtil {
    /** "aa:bb:cc:dd:ee:ff" to its six bytes. */
    public static byte[] parseBssid(String bssid) {
        String[] parts = bssid.split(":");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return result;
    }
}
