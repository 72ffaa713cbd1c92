/*
 * MD5 digests of strings (as UTF-8) and of files, rendered as 32 lowercase hex characters. The
 * login variant hashes twice: first the password, then that hash joined with a secret. The string
 * aliases call encode; getFileMD5 wraps fileMD5.
 */
package com.calsalio.basic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位小写十六进制
 */
public class MD5 {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        // Text is hashed as UTF-8, so non-ASCII input gives the same digest on any platform
        // default charset.
        return hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** 同 {@link #encode(String)}（密码摘要） */
    public static String encrypt(String text) {
        return encode(text);
    }

    /** 同 {@link #encode(String)} */
    public static String string2MD5(String text) {
        return encode(text);
    }

    /**
     * 登录密码：先对密码做MD5，再与 AppSecret 连接后做MD5
     */
    public static String encrypt4login(String password, String appSecret) {
        // A null secret is treated as empty, so the result is then the MD5 of the 32-character hex
        // MD5 of the password. A null password makes the inner encode return null, and "null" plus
        // the secret is hashed.
        return encode(encode(password) + (appSecret == null ? "" : appSecret));
    }

    /**
     * 文件的MD5，文件不存在或读取失败时返回 null
     */
    public static String fileMD5(File file) {
        // Directories and missing paths both fail isFile and return null.
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = digest();
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            // read returns -1 at end of file; the buffer is never empty, so a result of 0 does not
            // occur mid-file.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }

    public static String getFileMD5(String path) {
        return path == null ? null : fileMD5(new File(path));
    }

    /**
     * A fresh MessageDigest is created for each call because instances keep state and are not
     * thread-safe.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble then low nibble, so leading zeros are kept: byte 0x0A becomes "0a".
            // Character.forDigit returns lowercase letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
