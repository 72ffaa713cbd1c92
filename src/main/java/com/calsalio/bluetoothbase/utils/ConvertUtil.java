package com.calsalio.bluetoothbase.utils;

import java.nio.charset.StandardCharsets;

/**
 * Number and text conversions of the device protocol; multi-byte numbers are big-endian.
 */
public class ConvertUtil {

    /**
     * Up to four bytes, most significant first, as an unsigned value: {0x01, 0x02} gives 258.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * The low length bytes of value, most significant first: (258, 2) gives {0x01, 0x02}.
     */
    public static byte[] intToBytes(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xFF);
            value >>>= 8;
        }
        return bytes;
    }

    /**
     * Hex text of UTF-8 bytes back to the text, as devices send names, serial numbers and
     * versions: "56312e30" gives "V1.0". Null gives an empty string.
     */
    public static String hexStrToStr(String hex) {
        if (hex == null) {
            return "";
        }
        return new String(HexUtil.decodeHex(hex.toCharArray()), StandardCharsets.UTF_8);
    }

    public static String convertHexString(String hex) {
        return hexStrToStr(hex);
    }
}
