package com.calsalio.bind.ble.util;

/**
 * Byte helpers of the BLE bind code.
 */
public class Util {

    /**
     * Lower-case hex, two digits per byte; "" for null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
