package com.android.mltcode.blecorelib.utils;

import java.nio.charset.Charset;

public final class Strings {
    private Strings() {
    }

    /**
     * Decodes with the platform default charset and trims; null or empty input gives null.
     */
    public static String bytesToTrimmedString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return new String(bytes, Charset.defaultCharset()).trim();
        }
        return null;
    }

    /**
     * Index 0 holds the least significant bit, e.g. 0x05 gives {1, 0, 1, 0, 0, 0, 0, 0}.
     */
    public static byte[] byteToBits(byte aByte) {
        byte[] mask = new byte[8];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = (byte) ((aByte >> i) & 0b1);
        }
        return mask;
    }

    public static byte[] getBytes(String input) {
        return getFixedBytes(input, 0);
    }

    /**
     * A length of 0 or less returns the full encoding. Otherwise the result is exactly length
     * bytes, truncated or zero-padded, e.g. "ab" with 4 gives {'a', 'b', 0, 0}. Truncation can
     * split a multibyte character.
     */
    public static byte[] getFixedBytes(String input, int length) {
        if (length <= 0) {
            return input.getBytes(Charset.defaultCharset());
        }
        byte[] bytes = new byte[length];
        byte[] inputBytes = input.getBytes(Charset.defaultCharset());
        int trueLength = inputBytes.length;
        if (trueLength > length) {
            trueLength = length;
        }
        System.arraycopy(inputBytes, 0, bytes, 0, trueLength);
        return bytes;
    }


    /**
     * Return whether all characters in a string are whitespace or string is
     * null or empty.
     *
     * @return True if all characters are whitespace or string is null or
     * empty, else false.
     * @see Character#isWhitespace
     */
    public static boolean isBlank(final String string) {
        return string == null || string.trim().isEmpty();
    }
}
