package com.calsalio.bluetoothbase.utils;

/**
 * Hex text of byte arrays and back.
 */
public class HexUtil {
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Two lower-case hex digits per byte, no separators: {0x0A, (byte) 0xFF} gives "0aff". Null
     * gives an empty string.
     */
    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS_LOWER[(data[i] & 0xF0) >>> 4];
            out[i * 2 + 1] = DIGITS_LOWER[data[i] & 0x0F];
        }
        return new String(out);
    }

    public static String toHexString(byte[] data) {
        return encodeHexStr(data);
    }

    /**
     * Hex digits (either case) back to bytes; an odd count or a non-hex character throws
     * IllegalArgumentException.
     */
    public static byte[] decodeHex(char[] data) {
        if ((data.length & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[data.length >> 1];
        for (int i = 0, j = 0; j < data.length; i++) {
            int high = toDigit(data[j++], j) << 4;
            int low = toDigit(data[j++], j);
            out[i] = (byte) ((high | low) & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + (index - 1));
        }
        return digit;
    }
}
