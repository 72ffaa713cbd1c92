package com.meltezo.quaridor.util;

import java.nio.charset.StandardCharsets;

/**
 * Conversions of the bytes the Quaridor devices send.
 */
public class ZDigitalTransTool {

    /**
     * ASCII text of the bytes (a serial number), ending at the first 0 byte.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.US_ASCII);
    }
}
