package com.dorvinix.open;

public class StringByte {

    /**
     * Two uppercase hex digits per byte, e.g. {0x4B, (byte) 0xF0} gives "4BF0", or "4B F0" with
     * withSpace.
     */
    public static String bytesToHexString(byte[] data, boolean withSpace) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (withSpace && i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
