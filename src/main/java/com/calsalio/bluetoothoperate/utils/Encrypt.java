package com.calsalio.bluetoothoperate.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Session keys of the open-platform link: a random AES-128 key, sent to the device encrypted with a
 * key derived from the device's MAC.
 */
public class Encrypt {
    public static byte[] generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /** The MD5 of the MAC's hex digits (upper case, no separators). */
    public static byte[] macKey(String mac) throws Exception {
        return MessageDigest.getInstance("MD5").digest(mac.replace(":", "").toUpperCase().getBytes("UTF-8"));
    }

    public static byte[] encryptKey(String mac, byte[] userKey) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, macKey(mac), userKey);
    }

    public static byte[] decryptKey(String mac, byte[] encrypted) throws Exception {
        return aes(Cipher.DECRYPT_MODE, macKey(mac), encrypted);
    }

    public static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
