/*
 * Wraps two javax.crypto Ciphers, one for encryption and one for decryption, both created once in
 * the constructor from the same key, optional IV and transformation. Without an IV the default
 * transformation is AES/ECB/PKCS5Padding; the key-and-IV constructor selects AES/CBC/PKCS5Padding.
 * Setup exceptions are printed and leave the cipher field null, and encrypt or decrypt exceptions
 * are printed and return null.
 */
package com.dorlavex.yaokansdk.esptouch.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements Encryptor {
    private static final String DEFAULT_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final byte[] key;
    private final byte[] iv;
    private final String transformation;
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesCipher(byte[] key) {
        this(key, null, DEFAULT_TRANSFORMATION);
    }

    public AesCipher(byte[] key, String transformation) {
        this(key, null, transformation);
    }

    public AesCipher(byte[] key, byte[] iv) {
        this(key, iv, "AES/CBC/PKCS5Padding");
    }

    /**
     * Key length must be one AES accepts, 16, 24 or 32 bytes, or init throws InvalidKeyException,
     * which is caught and yields a null cipher.
     */
    public AesCipher(byte[] key, byte[] iv, String transformation) {
        this.key = key;
        this.iv = iv;
        this.transformation = transformation;
        this.encryptCipher = createEncryptCipher();
        this.decryptCipher = createDecryptCipher();
    }

    private Cipher createDecryptCipher() {

        Cipher cipher;
        try {
            cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // A null IV selects init without parameters, as ECB takes none; passing an
            // IvParameterSpec to ECB would raise InvalidAlgorithmParameterException.
            if (iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Cipher createEncryptCipher() {

        Cipher cipher;
        try {
            cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] encrypt(byte[] ori) {
        byte[] ret = null;
        try {
            // doFinal resets the cipher afterwards, so one instance serves repeated calls; PKCS5
            // padding rounds output up, for example 20 input bytes give 32.
            ret = encryptCipher.doFinal(ori);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public byte[] decrypt(byte[] ori) {
        byte[] ret = null;
        try {
            // Not part of Encryptor; a wrong key or corrupt input raises BadPaddingException here,
            // so the method returns null.
            ret = decryptCipher.doFinal(ori);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
