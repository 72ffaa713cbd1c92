/*
 * Static byte-array helpers for equality, hex parsing and formatting, reversal, debug printing and
 * a byte transform. The class holds no state. bytesEqual, reversedCopy, describeBytes and
 * toHexStringWithSeparator handle a null array explicitly, while the other methods dereference
 * their argument directly. reverseRange and applyOffsetInvert change the passed array in place and
 * return that same reference. reversedCopy allocates a new array.
 */
package com.android.mltcode.blecorelib.utils;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

public final class Arrays {
    private Arrays() {
    }

    /**
     * Convert to string from bytes.
     *
     * @param bytes       bytes.
     * @param charsetName charsetName.
     * @return return string.
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static String bytesToString(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        return new String(bytes, charsetName);
    }

    /**
     * Compares content byte by byte. The same reference, including both null, counts as equal, and
     * a single null or differing lengths count as unequal.
     */
    public static boolean bytesEqual(final byte[] arr1, final byte[] arr2) {
        if (arr1 == arr2) {
            return true;
        }
        if (arr1 == null || arr2 == null || arr1.length != arr2.length) {
            return false;
        }
        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads each pair of hex digits as one byte, so "0aFF" gives {0x0A, (byte) 0xFF}. A trailing
     * odd character is dropped by the integer division, and a non-hex pair makes parseInt throw
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (0xff & Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16));
        }
        return bytes;
    }

    /**
     * Fills the result from the end while i walks forward from the start, so {1, 2, 3} becomes {3,
     * 2, 1}. An empty array gives an empty copy.
     */
    public static byte[] reversedCopy(byte[] original) {
        if (original == null) {
            return null;
        }
        int i = 0;
        int j = original.length;
        byte[] result = new byte[j];
        while (--j >= 0) {
            result[j] = original[i++];
        }
        return result;
    }

    /**
     * Swaps in place with both start and end inclusive: {1, 2, 3, 4} with start 1 and end 3
     * becomes {1, 4, 3, 2}. Both indexes must lie inside the array.
     */
    public static byte[] reverseRange(byte[] original, int start, int end) {
        while (start < end) {
            byte temp = original[end];
            original[end--] = original[start];
            original[start++] = temp;
        }
        return original;
    }

    public static String describeBytes(byte[] src) {
        if (src == null) {
            return "null";
        } else if (src.length == 0) {
            return "[]";
        } else {
            // Six characters per byte covers the widest signed value, such as -128, plus the ", "
            // separator.
            StringBuilder sb = new StringBuilder(src.length * 6);
            sb.append('[').append(src[0]);
            for (int i = 1; i < src.length; i++) {
                sb.append(", ").append(src[i]);
            }
            return sb.append(']').toString();
        }
    }

    /**
     * Prints each byte as two uppercase hex digits: {0x0A, 0xFF} with ":" gives "0A:FF". A null or
     * blank separator joins the digits with nothing.
     */
    public static String toHexStringWithSeparator(byte[] macAddress, String separator) {
        if (macAddress == null || macAddress.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        formatter.format("%02X", macAddress[0]);
        for (int i = 1; i < macAddress.length; i++) {
            if (!Strings.isBlank(separator)) {
                sb.append(separator);
            }
            formatter.format("%02X", macAddress[i]);
        }
        // StringBuilder is not Closeable, so closing the formatter leaves the built text readable.
        formatter.flush();
        formatter.close();
        return sb.toString();
    }

    /**
     * Replaces each byte in place with the 8-bit complement of (value - 100). For example, 100
     * becomes 0xFF and 101 becomes 0xFE.
     */
    public static byte[] applyOffsetInvert(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (~(bytes[i] - 100) & 0xFF);
        }
        return bytes;
    }

}
