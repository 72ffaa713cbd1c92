/*
 * Hashes strings or byte arrays with a named MessageDigest algorithm and returns the hash as
 * lowercase hex from StringUtil.bytesToHex. md5 and sha256 fix the algorithm name, and encrypt
 * encodes the text as UTF-8 before handing it to digest.
 */
package com.galdarix.library.common.util;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Describe:  加密类  包括MD5的加密和SHA256的加密
 */

public class Encrypt {
    public static String md5(String data) {
        return encrypt(data,"MD5");
    }

    public static String sha256(String data) {
        return encrypt(data,"SHA-256");
    }

    public static String encrypt(String data,String transformation) {
        // Null or empty text gives null, so digest's empty-input branch is not reached through
        // this path.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return digest(data.getBytes("UTF-8"),transformation);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String digest(byte[] input,String transformation) {
        // Empty input gives "" here, while encrypt gives null for empty text; an unknown algorithm
        // name gives null.
        if (input == null || input.length == 0) {
            uSDKLogger.error("encrypt null data");
            return "";
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(transformation);
        } catch (NoSuchAlgorithmException e) {
            uSDKLogger.error("encrypt error");
            e.printStackTrace();
            return null;
        }
        messageDigest.update(input);
        byte[] hashPassword = messageDigest.digest();
        // MD5 yields 16 bytes, which is 32 hex characters; SHA-256 yields 32 bytes, which is 64
        // characters.
        return StringUtil.bytesToHex(hashPassword);
    }
}
