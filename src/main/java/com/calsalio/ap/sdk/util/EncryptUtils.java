/*
 * Encrypts strings with AES in ECB mode without cipher padding and returns Base64, decrypts Base64
 * input the same way, XORs byte arrays against a repeating 16-byte key, and splits a framed demo
 * string into its payloads. Both AES paths require a key of exactly 16 characters; otherwise they
 * print a message and return null. Encryption pads the text itself with '\0' to whole 16-character
 * blocks, and decryption hands those pad characters back as part of the string.
 */
package com.calsalio.ap.sdk.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述：加解密算法工具类
 */
public class EncryptUtils {

    public final static String DEFAULT_KEY = "YOUR_16_BYTE_KEY";

    /**
     * 字符串 encrypt to aes
     *
     * @param cleanText 加密内容
     * @param key       秘钥
     */
    public static String encryptAes(String cleanText, String key) throws Exception {

        if (key == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }

        // 明文长度不是16的倍数时，用\0补全
        while (cleanText.length() % 16 != 0) {
            // Padding counts characters, not bytes, so "abc" gets 13 '\0' added. If the UTF-8
            // bytes still do not fill whole 16-byte blocks, as with multibyte characters, doFinal
            // under NoPadding throws.
            cleanText += '\0';
        }
        // Key bytes come from the platform default charset, so SecretKeySpec gets 16 bytes
        // (AES-128) only when each key character encodes to a single byte.
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(cleanText.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 字符串解密
     *
     * @param encryptedData Base64编码的密文
     * @param key           秘钥
     * @return 明文，失败时为null
     */
    public static String decryptString(String encryptedData, String key) throws Exception {
        // Only the ASCII bytes of the Base64 text are passed on. A null encryptedData throws here,
        // outside the try in decryptAes; any failure inside decryptAes comes back as null.
        return decryptAes(encryptedData.getBytes(), key);
    }

    /**
     * 字节数组解密
     *
     * @param data Base64编码的密文
     * @param key  秘钥
     * @return 明文
     */
    public static String decryptAes(byte[] data, String key) throws Exception {
        try {
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

            //使用解密模式初始化 密钥
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);


            byte[] data1 = Base64.decode(data, Base64.DEFAULT);

            //使用密钥解密密文
            byte[] encrypted = new byte[0];

            try {
                // With NoPadding the decoded length must be a multiple of 16; otherwise doFinal
                // throws and null is returned.
                encrypted = cipher.doFinal(data1);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
            // Decoded with the default charset, and any trailing '\0' added by encryptAes is kept.
            String decryptString = new String(encrypted);
            return decryptString;
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * 按16字节循环异或，直接修改并返回src
     */
    public static byte[] xorBytes(byte[] src, byte[] key) {
        // Works in place, so the returned array is src itself. Byte i is XORed with key[i % 16]:
        // for a 20-byte src, bytes 16 to 19 reuse key[0] to key[3]. A key shorter than 16 bytes
        // throws ArrayIndexOutOfBoundsException once src reaches past its end. An empty src comes
        // back untouched.
        byte[] dstBytes = src;
        int i = 0;
        int j = 0;
        while (i < dstBytes.length) {
            dstBytes[i] ^= key[j];
            j++;
            if (j > 15) {
                j = 0;
            }
            i++;
        }
        return dstBytes;
    }


    /**
     * Behaves exactly like xorBytes, in place, with the same 16-byte key cycle.
     */
    public static byte[] xorBytesAlt(byte[] src, byte[] key) {
        byte[] dstBytes = src;
        int i = 0;
        int j = 0;
        while (i < dstBytes.length) {
            dstBytes[i] ^= key[j];
            j++;
            if (j > 15) {
                j = 0;
            }
            i++;
        }
        return dstBytes;
    }

    /**
     * 按 smartProtocol 拆分示例数据并打印各段命令
     */
    public static void printProtocolDemo(String[] args) throws Exception {
        String src =
                "smartProtocol00017c{\"msg\":\"d81OT4XmUzErUJ2WkB7n3kGY\\/OmCyMw4iaXoCpR6fy5nc\\/Yn6FHlPH2TECbeTYsFxrVJPQnyHIrKLl1OfaaQum71UA4486ySSwqV5hRVDQ0wiBe1kTrXo6MMXErwLiAs7WwtFbB\\/mA0f51GifaD7dS9ZmX7OpGhECELh3+qwz5ti4Gv8vtwy4yAKExuCpIYSzVCwQfBd312kD4hHxhOMWDZ1G1kj4Pck94pE9N\\/I6w+lMTq2MgnL4aC5Hiko4EbtAqjvXVkEfrj+N4yP1Jf8XoUljANq77nuP1IT+qi9K8R+1QC+sAue8CfpohYmh\\/Rf\\/0uQopUODPJibXQHlKS6+Q==\",\"encrypt\":\"private\"}smartProtocol000114{\"msg\":\"T\\/PoM4oBkO2tI+U0lX\\/Sfv3Go8drEXqK79gMXTOETdK04DhAHmF\\/m65oAwF4oDgv\\/m2qMEze4rt2+w6\\/ZdkCNfM4fr\\/OMtZzoW\\/Azt1WULarpiBuzmuAHdtJxtqNZHVjNclrlZBdxTlAg25QFRcN7d\\/WaiROdv9W\\/Iy0kl36wnKmzW09U0q\\/9CWMQVzFiDa9TcYCOAgAB++CnfiGiiXqVuu9e+qiCcQwx3Ypf3Rkdug=\",\"encrypt\":\"dynamic\"}";

        // The input starts with the marker, so the first split element is empty; that is why the
        // loop starts at index 1.
        String[] datas = src.split("smartProtocol");
        System.out.println("datas : " + Arrays.toString(datas));

        if (datas.length > 1) {
            String[] cmds = new String[datas.length - 1];
            for (int i = 1; i < datas.length; i++) {
                String lenStr = datas[i].substring(0, 6);
                // Each frame starts with a six-digit hex length. For example, "00001a" parses to
                // 26, so the payload is characters 6 to 31. A length longer than the rest of the
                // frame throws StringIndexOutOfBoundsException.
                int len = Integer.parseInt(lenStr, 16);
                cmds[i - 1] = datas[i].substring(6, len + 6);
            }
            System.out.println("cmds = " + Arrays.toString(cmds));
        }
    }

}
