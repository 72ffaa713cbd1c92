/*
 * Joins byte arrays end to end into one new array.
 */
package com.cynenix.micms.utils;

import java.util.Arrays;

public class ByteArrayUtil {
    /**
     * Sizes the result once, copies first, then appends each rest array in order, e.g. {1,2}, {3}
     * and {4,5} give {1,2,3,4,5}; a null array throws NullPointerException.
     */
    public static byte[] concat(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }

        return result;
    }
}
