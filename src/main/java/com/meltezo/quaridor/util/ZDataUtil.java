/*
 * Builds the fixed-layout command frames sent to the device as uppercase hex strings, and converts
 * between text and hex. Each frame starts with 0x5A and its second byte equals the frame's byte
 * count; the bytes are encoded by ZHexUtil.encodeHexString and upper-cased afterwards. The time
 * commands read the current clock through ZTimeTool in yy-MM-dd-HH-mm-ss form and pack each field
 * into a single byte.
 */
package com.meltezo.quaridor.util;

public class ZDataUtil {

    /**
     * 字符串转换成十六进制字符串
     *
     * @param str 待转换的ASCII字符串
     * @return String 每个Byte之间空格分隔，如: [61 6C 6B]
     */
    public static String stringToHex(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Masking in int arithmetic avoids sign extension: byte 0xC3 (-61) gives 0xC0, shifted
            // to 12, which is 'C'. The text is encoded with the platform default charset, so a
            // non-ASCII char yields several bytes.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }


    /**
     * 16进制字符串转换成string
     *
     * @param hexStr 需要转换的String类型的hex字符串
     * @return String
     */
    public static String hexToString(String hexStr) {
        String str = "0123456789ABCDEF";
        char[] hexS = hexStr.toCharArray();
        // Expects uppercase hex with no separators: an odd trailing char is ignored, and any char
        // absent from the table makes indexOf return -1 and skews that byte, so the spaced output
        // of stringToHex is not valid input.
        byte[] b = new byte[hexStr.length() / 2];
        int n;

        for (int i = 0; i < b.length; i++) {
            n = str.indexOf(hexS[2 * i]) * 16;
            n += str.indexOf(hexS[2 * i + 1]);
            b[i] = (byte) (n & 0xff);
        }
        return new String(b);
    }


    /**
     * 构建同步时间指令
     */
    public static String buildSyncTimeCommand() {
        String[] timeData = ZTimeTool.formatNowInPattern("yy-MM-dd-HH-mm-ss").split("-");
        int year = Integer.parseInt(timeData[0]);
        int month = Integer.parseInt(timeData[1]);
        int day = Integer.parseInt(timeData[2]);
        int hour = Integer.parseInt(timeData[3]);
        int minute = Integer.parseInt(timeData[4]);
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0x5A;
        bytes[1] = (byte) 0x0B;
        bytes[2] = (byte) 0x05;
        bytes[3] = (byte) year;
        bytes[4] = (byte) month;
        bytes[5] = (byte) day;
        bytes[6] = (byte) hour;
        bytes[7] = (byte) minute;
        // The byte cast keeps the checksum's low eight bits: fields summing to 200 give 306,
        // stored as 306 - 256 = 50. Seconds are parsed but not packed.
        bytes[8] = (byte) (106 + year + month + day + hour + minute);
        bytes[9] = 0x00;
        bytes[10] = 0x00;
        return ZHexUtil.encodeHexString(bytes).toUpperCase();
    }

    /**
     * 构建同步时间指令
     */
    public static String buildSyncTimeCommand(int controlCode) {
        String[] timeData = ZTimeTool.formatNowInPattern("yy-MM-dd-HH-mm-ss").split("-");
        // If the formatted time does not split into six fields, an empty string is returned
        // instead of a frame.
        if (timeData.length == 6) {
            int year = Integer.parseInt(timeData[0]);
            int month = Integer.parseInt(timeData[1]);
            int day = Integer.parseInt(timeData[2]);
            int hour = Integer.parseInt(timeData[3]);
            int minute = Integer.parseInt(timeData[4]);
            int second = Integer.parseInt(timeData[5]);
            // Sums above 255 are reduced modulo 255, not 256: 300 becomes 45, while exactly 255 is
            // kept and sent as 0xFF.
            int checkItem = 100 + controlCode + year + month + day + hour + minute + second + 2;
            return ZHexUtil.encodeHexString(new byte[]{
                    (byte) 0x5A,
                    (byte) 0x0A,
                    (byte) controlCode,
                    (byte) year,
                    (byte) month,
                    (byte) day,
                    (byte) hour,
                    (byte) minute,
                    (byte) second,
                    (byte) (checkItem > 255 ? checkItem % 255 : checkItem)
            }).toUpperCase();
        }
        return "";
    }

    /**
     * 重置指令
     */
    public static String buildResetCommand() {
        // A constant frame with no clock fields, so every call returns the same string.
        byte[] bytes = new byte[6];
        bytes[0] = (byte) 0x5A;
        bytes[1] = (byte) 0x06;
        bytes[2] = (byte) 0x01;
        bytes[3] = (byte) 0x0;
        bytes[4] = (byte) 0x0;
        bytes[5] = (byte) 0x5C;
        return ZHexUtil.encodeHexString(bytes).toUpperCase();
    }
}
