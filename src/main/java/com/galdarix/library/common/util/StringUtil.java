/*
 * Groups small string helpers: stack-trace capture, fixed-format version comparison, first regex
 * match, hex conversion both ways, bracketed integer-list parsing and blank checks. The methods do
 * not depend on one another, and Encrypt uses bytesToHex to render digests.
 */
package com.galdarix.library.common.util;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 获取异常堆栈
     *
     * @param ex 异常
     * @return 异常的堆栈字符串
     */
    public static String getStackTraceString(Exception ex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        ex.printStackTrace(pw);
        // Closing the writer flushes the trace into baos before it is read.
        pw.close();
        try {
            baos.close();
        } catch (IOException e) {
        }
        return baos.toString();
    }

    /**
     * 判断前者是否大于后者
     *
     * @param softVer1 格式为“x.x.xx”的版本号
     * @param softVer2 格式为“x.x.xx”的版本号
     * @return 前者大于后者
     */
    public static boolean isVersionGreater(String softVer1, String softVer2) {
        boolean isGreater = false;
        if (TextUtils.isEmpty(softVer1) || TextUtils.isEmpty(softVer2)) {
            uSDKLogger.warn("invalid version first=%s ,second=%s", softVer1, softVer2, new Object[0]);
            return isGreater;
        }

        String pattern = "^(\\d\\.){2}\\d{2}$";
        // Only a one-digit major and minor with a two-digit patch pass, as in "1.2.09".
        if (!softVer1.matches(pattern) || !softVer2.matches(pattern)) {
            uSDKLogger.warn("invalid version first=%s ,second=%s", softVer1, softVer2, new Object[0]);
            return isGreater;
        }

        try {
            // With fixed widths, string order equals numeric order. "1.2.10" against "1.2.09"
            // first differs at '1' > '0', so it is greater; equal versions give false.
            int result = softVer1.compareTo(softVer2);
            isGreater = result > 0;
        } catch (Exception e) {
            uSDKLogger.error(StringUtil.getStackTraceString(e));
        }

        return isGreater;
    }


    public static String matchFirst(String content, Pattern regex) {
        if (TextUtils.isEmpty(content) || regex == null) {
            return null;
        }
        Matcher m = regex.matcher(content);
        String ret = null;
        if (m.find()) {
            // group() returns the whole match, not a capture group.
            ret = m.group();
        }
        return ret;

    }

    private static String HEX_CHARS = "0123456789ABCDEF";

    public static byte[] hexToBytes(String str) {
        int length = str.length() / 2;
        byte[] bytes = new byte[length];
        // Each pair of characters gives one byte by their positions in HEX_CHARS, so the digits
        // must be uppercase. "0AFF" gives {0x0A, 0xFF}, and an odd last character is dropped.
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) ((byte) (HEX_CHARS.indexOf(str.charAt(i * 2)) << 4) | (byte) HEX_CHARS.indexOf(str.charAt(i * 2 + 1)));
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255. The output is
            // lowercase: {10, -1} gives "0aff".
            String h = Integer.toHexString(b & 0xff);
            if (h.length() < 2) {
                sb.append(0);
            }
            sb.append(h);
        }
        return sb.toString();
    }

    public static String bytesToHexWithPrefix(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append("0x");
            // {10, -1} gives "0x0A 0xFF ", with a space after every byte, including the last.
            String h = Integer.toHexString(b & 0xff).toUpperCase();
            if (h.length() < 2) {
                sb.append(0);
            }
            sb.append(h);
            sb.append(" ");
        }
        return sb.toString();
    }

    public static ArrayList<Integer> parseIntList(String str) {
        if (str == null || str.length() < 2) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>();
        try {
            // Drops the first and last characters, which are expected to be brackets: "[1, 2,3]"
            // gives [1, 2, 3]. "[]" leaves one empty element that fails to parse, so it returns
            // null, as does any non-integer entry.
            String tmp = str.substring(1, str.length() - 1);
            String[] arrays = tmp.split(",");
            for (String s : arrays) {
                list.add(Integer.valueOf(Integer.valueOf(s.trim())));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isBlank(String str) {
        return str == null || TextUtils.isEmpty(str.trim());
    }
}
