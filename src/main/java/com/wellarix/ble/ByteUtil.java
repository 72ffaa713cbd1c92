/*
 * Converts between byte arrays and hex text, ints, longs and floats, and prints bytes as hex. The
 * methods keep no state and share only the HEX_CHARS table. Byte order differs by method:
 * intToBytes, bytesToInt and longToBytes put the high byte first, while bytesToLong and
 * bytesToFloat read the lowest byte first.
 */
package com.wellarix.ble;

import java.nio.ByteBuffer;

/**
 * byte数组转换工具类
 *
 */
public class ByteUtil {

    private static final byte[] HEX_CHARS = "0123456789ABCDEF".getBytes();

    // 字节序列转换为16进制字符串
    public static String bytesToHex(byte[] bytes) {
        byte[] buf = new byte[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two uppercase digits, high nibble first; & 0x0f drops
            // sign-extension bits, so (byte)0xC3 gives "C3" rather than a negative index.
            buf[2 * i + 0] = HEX_CHARS[(bytes[i] >> 4) & 0x0f];
            buf[2 * i + 1] = HEX_CHARS[bytes[i] & 0x0f];
        }
        return new String(buf);
    }

    // 16进制表示的字符串转换为字节序列
    public static byte[] hexToBytes(String hex) {
        // Integer division halves the length, so an odd-length string drops its last character:
        // "1A2" yields the single byte 0x1A.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            char c = hex.charAt(j++);
            char c1 = hex.charAt(j++);
            bytes[i] = (byte) ((hexCharToInt(c) << 4) | hexCharToInt(c1));
        }
        return bytes;
    }

    private static int hexCharToInt(char c) {
        // Lowercase is tested first because it sorts above uppercase and digits; "f", "F" and "7"
        // give 15, 15 and 7, and the mask keeps every result within 0..15.
        if (c >= 'a') return (c - 'a' + 10) & 0x0f;
        if (c >= 'A') return (c - 'A' + 10) & 0x0f;
        return (c - '0') & 0x0f;
    }

    public static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // ByteBuffer defaults to big-endian, so x's most significant byte lands at index 0.
        buffer.putLong(0, x);
        return buffer.array();
    }

    // 低位字节在前合并，移位按long计算
    public static long bytesToLong(byte[] bytes) {
        long result = 0;
        int len = bytes.length;
        for (int i = 0; i < len; i++) {
            // Byte i is shifted by 8*i, lowest first: {0x01, 0x02} gives 0x0201 = 513; Java masks
            // long shift counts to 0..63.
            result |=
                    ((long) (bytes[i] & 0xFF)) << (8 * i);

        }
        return result;
    }

    // 32位的整型数据转换为4个bytes的字节
    public static byte[] intToBytes(int res){
        byte[] targets = new byte[4];
        targets[0] = (byte) ((res >> 24)& 0xFF);
        targets[1] = (byte) ((res >> 16) & 0xFF);
        targets[2] = (byte) ((res >> 8) & 0xFF);
        targets[3] = (byte) (res & 0xFF);
        return targets;
    }

    // 前4个字节转换为32位整型数据(高位在前)
    public static int bytesToInt(byte[] res) {
        // Needs at least 4 bytes and reads only the first 4, high byte first.
        int targets = (res[0] & 0xFF) << 24 | (res[1] & 0xFF) << 16
                | (res[2] & 0xFF) << 8 | (res[3] & 0xFF);
        return targets;
    }

    public static void printHex(byte[] data){
        for(int n = 0; n < data.length; n++) {
            String hex = Integer.toHexString(data[n] & 0xFF);
            if(hex.length() == 1) {
                hex = "0"+hex;
            }
            System.out.print(hex.toUpperCase());
        }
    }

    // 字节数组转换为浮点型数据
    public static float bytesToFloat(byte[] arr, int index) {
        // Reads 4 bytes from index, lowest byte first.
        return Float.intBitsToFloat(arr[index + 0] & 0xFF | (arr[index + 1] & 0xFF) << 8
                | (arr[index + 2] & 0xFF) << 16 | (arr[index + 3] & 0xFF) << 24);
    }


}
