package com.evmero.protocol.util;

/**
 * Byte helpers of the protocol: unsigned values, two-digit upper-case hex text and the bytes of
 * shorts and ints (big-endian, so index 3 of intToBytes is the low byte).
 */
public class VpBleByteUtil {

    /**
     * Each byte as an unsigned value, 0..255.
     */
    public static int[] toIntArray(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i] & 0xff;
        }
        return values;
    }

    /**
     * Each byte as two upper-case hex digits, e.g. {0x0A, (byte) 0xFF} gives {"0A", "FF"}.
     */
    public static String[] toHexStringArray(byte[] bytes) {
        String[] values = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = String.format("%02X", bytes[i] & 0xff);
        }
        return values;
    }

    /**
     * The bytes as one hex text, e.g. {0x0A, (byte) 0xFF} gives "0AFF"; null gives "".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Hex text cut into two-digit pieces, e.g. "0AFF01" gives {"0A", "FF", "01"}; an odd last
     * digit is dropped.
     */
    public static String[] splitHexString(String hex) {
        String[] values = new String[hex.length() / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = hex.substring(2 * i, 2 * i + 2);
        }
        return values;
    }

    /**
     * Hex text to bytes, two digits a byte, e.g. "07E8" gives {0x07, (byte) 0xE8}.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Hex text as a number, e.g. "0102" gives 258.
     */
    public static int hexToDecimal(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * The four bytes of value, high byte first.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte highByte(short value) {
        return (byte) (value >> 8);
    }

    public static byte lowByte(short value) {
        return (byte) value;
    }

    /**
     * The values joined with commas, e.g. {1, 2, 3} gives "1,2,3".
     */
    public static String intArrayToString(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
