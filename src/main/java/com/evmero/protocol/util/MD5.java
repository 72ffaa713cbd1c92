/*
 * Hashes a file's bytes with MD5 and reports failures through VPLogger rather than throwing.
 */
package com.evmero.protocol.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The MD5 of a file as 32 lower-case hex digits; "" when the file cannot be read.
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading in 8 KB chunks keeps large files out of memory. Only the first len bytes of
            // each read reach the digest, because the last read can fill the buffer only partly.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            VPLogger.error("md5 of " + path + ": " + e);
            return "";
        }
    }
}
