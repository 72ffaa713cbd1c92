package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothoperate.utils.Encrypt;

import javax.crypto.Cipher;

/**
 * Encrypts and decrypts frame data with the session key agreed with the device.
 */
public class HetOpenPlatformEncrypt {
    private byte[] key;

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return Encrypt.aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return Encrypt.aes(Cipher.DECRYPT_MODE, key, data);
    }
}
