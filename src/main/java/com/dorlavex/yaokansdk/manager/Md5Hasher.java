/*
 * Computes the MD5 digest of a string as lowercase hex, and a five-character short form taken from
 * fixed positions of that hex.
 */
package com.dorlavex.yaokansdk.manager;

import java.security.MessageDigest;

public class Md5Hasher {
    private String[] hexDigits = new String[] { "0", "1",
            "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
    String hash(String content) {
        return md5(content);
    }
    String md5(String message) {
        // A null input gives an empty string, as does any digest failure caught below.
        if (null == message) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(message.getBytes());
            return toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Takes the hex characters at indices 1, 3, 7, 15 and 31 (2^(i+1)-1 for i = 0 to 4) of the
     * 32-character digest.
     */
    String md5Short(String content) {
        String hash = hash(content);
        String ret = "";
        for (int i = 0; i < 5; i++) {
            ret += hash.charAt((int) Math.pow(2, i + 1) - 1);
        }
        return ret;
    }

    String toHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //  把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    String byteToHex(byte b) {
        int i = b;
        // Java bytes are signed, so -1 becomes 255, which gives d1 = 15, d2 = 15 and "ff".
        if (i < 0) {
            i += 256;
        }
        int d1 = i / 16;
        int d2 = i % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
}
