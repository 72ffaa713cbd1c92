/*
 * Hashes strings with one shared MD5 digest created once in the static initializer. encrypt
 * returns Base64 text and string2MD5 returns 32-char lowercase hex. Both lock on that digest
 * because digest() keeps internal state between calls. Both return null when MD5 was unavailable
 * or the input is null or empty.
 */
package com.calsalio.hetloginbizsdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.calsalio.log.Logc;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Describe: md5安全加密类
 */
public final class SecurityUtils {

    /**
     * Stays null if the MD5 lookup failed, which is why both methods check it first.
     */
    private static MessageDigest sDigest;

    static {
        try {
            sDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logc.error(e.getMessage());
        }
    }

    private SecurityUtils() {

    }

    /**
     * Describe: encrypt md5 string
     *
     */
    public static String encrypt(String str) {
        if (sDigest == null) {
            return null;
        }

        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            byte[] hash;
            synchronized (sDigest) {
                // The text is encoded as UTF-8 before hashing, unlike string2MD5.
                hash = sDigest.digest(str.getBytes("UTF-8"));
            }
            String encoded = new String(Base64.encode(hash, Base64.DEFAULT), "UTF-8");
            // 去掉 Base64 结果末尾的换行符
            return encoded.substring(0, encoded.length() - 1);
        } catch (UnsupportedEncodingException e) {
            Logc.error(e.getMessage());
            return null;
        }
    }

    /**
     * 返回小写十六进制MD5
     *
     * @param strSrc 源字符串
     * @return MD5字符串，输入为空时返回null
     */
    public static String string2MD5(String strSrc) {
        if (sDigest == null) {
            return null;
        }

        if (TextUtils.isEmpty(strSrc)) {
            return null;
        }

        char chars[] = strSrc.toCharArray();
        byte bytes[] = new byte[chars.length];
        // Each char keeps only its low 8 bits, so the input is read as Latin-1 rather than UTF-8.
        for (int i = 0; i < chars.length; i++)
            bytes[i] = (byte) chars[i];
        synchronized (sDigest) {
            bytes = sDigest.digest(bytes);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            // Pads single-digit bytes, so 0x0A becomes "0a"; each of the 16 digest bytes then
            // takes two chars, giving 32 in total.
            if (v < 16)
                sb.append("0");
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }
}
