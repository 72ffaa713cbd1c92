/*
 * Static string helpers: one renders bytes as spaced two-digit hex, one treats null or
 * whitespace-only strings as empty, and one pads a dotted four-part string so its last segment
 * fills three characters.
 */
package com.calsalio.ikecin.udp.util;

public class Util {
    /**
     * Each byte becomes two lowercase hex digits plus a space, so {-1, 10} gives "ff 0a "; a null
     * array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        if (bytes != null) {
            int digital;
            for (int i = 0; i < bytes.length; i++) {
                digital = bytes[i];

                // Maps the signed range -128..-1 onto 128..255, so toHexString never sees a
                // negative value.
                if (digital < 0) {
                    digital += 256;
                }
                if (digital < 16) {
                    md5str.append("0");
                }
                md5str.append(Integer.toHexString(digital) + " ");
            }
        }
        return md5str.toString();
    }

    public static boolean isEmpty(String string) {
        if (string == null || "".equals(string.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A last segment of one character gains two trailing spaces and one of two characters gains
     * one; longer segments, empty input and strings with fewer than four dot parts come back
     * unchanged.
     */
    public static String padLastSegment(String ip) {
        String res = ip;
        if (isEmpty(ip))
            return ip;
        String[] parts = ip.split("\\.");
        if (parts == null || parts.length < 4) {
            return ip;
        }
        int length = parts[3].length();
        if (length == 1) {
            res = ip + "  ";
        } else if (length == 2) {
            res = ip + " ";
        }
        return res;
    }
}
