package com.calsalio.log.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of UTF-8 text, so that multi-line stacks fit in one log line.
 */
public class Base64Util {

    /**
     * Null gives null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Null gives null; text that is not Base64 throws IllegalArgumentException.
     */
    public static String decode(String base64) {
        if (base64 == null) {
            return null;
        }
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
