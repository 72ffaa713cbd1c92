/*
 * Splits a UTF-8 string into 20-byte packets. Each packet holds a 3-byte header (type, total
 * count, 1-based index) followed by up to 17 payload bytes, padded with spaces. The shared
 * instance is reached through getInstance, and splitting uses only its arguments. logPackets dumps
 * a packet list as hex through DebugLogger.error.
 */
package com.android.mltcode.blecorelib.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PushUtil {
    private static PushUtil instance = new PushUtil();
    public final static byte TYPE_1 = 0x01;
    public final static byte TYPE_2 = 0x02;
    public final static byte TYPE_3 = 0x03;
    public final static byte TYPE_4 = 0x04;
    public final static byte TYPE_5 = 0x05;
    public final static byte TYPE_6 = 0x06;
    public final static byte TYPE_7 = 0x07;
    public final static byte TYPE_8 = 0x08;
    public final static byte TYPE_9 = 0x09;

    private PushUtil() {
    }

    public static PushUtil getInstance() {
        return instance;
    }

    public static boolean enabled = false;
    public String payload = null;

    private byte[] newBlankPacket() {
        // Space padding makes the unused tail of the last packet read as 0x20 rather than zero.
        byte[] packet = new byte[20];
        for (int i = 0; i < 20; i++) {
            packet[i] = ' ';
        }
        return packet;
    }

    public ArrayList<byte[]> splitIntoPackets(byte type, String payload) throws UnsupportedEncodingException {
        byte[] bytes = payload.getBytes("utf-8");
        int length = bytes.length;
        // Ceiling of length / 17: 40 bytes give 3 packets carrying 17, 17 and 6 bytes. An empty
        // string gives an empty list.
        int unitCount = (length % 17 == 0) ? (length / 17) : (length / 17 + 1);
        ArrayList<byte[]> list = new ArrayList<>(unitCount);
        for (int i = 0; i < unitCount; i++) {
            byte[] unit = newBlankPacket();
            unit[0] = type;
            unit[1] = (byte) unitCount;
            unit[2] = (byte) (i + 1);
            // length tracks the bytes still left, so the final copy takes only the remainder.
            System.arraycopy(bytes, i * 17, unit, 3, length > 17 ? 17 : length);
            length -= 17;
            list.add(unit);
        }
        return list;
    }

    public void logPackets(ArrayList<byte[]> packets) {
        StringBuilder sb = new StringBuilder();
        for (byte[] bs : packets) {
            for (int b : bs) {
                // Masking with 0xff prints negative bytes as 80 to FF instead of sign-extended
                // values.
                sb.append(String.format("%02X,", b & 0xff));
            }
            sb.append("\n");
        }
        DebugLogger.error("debug_push_data", sb.toString());
    }
}
