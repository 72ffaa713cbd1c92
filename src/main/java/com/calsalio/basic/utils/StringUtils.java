/*
 * String checks: empty, blank, the literal text "null", signed integers and emoji presence by code
 * point range. Plus a UTF-8 reader for text files in the APK's assets. isNull builds on isBlank,
 * and isNullString is an alias of isNull.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 字符串判断和读取 assets 文本
 */
public class StringUtils {

    /** null 或长度为 0 */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** null、空串或只有空白 */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isWhitespace does not count the no-break space U+00A0, so a string of only
            // those is not blank.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** null、空白，或文字 "null" */
    public static boolean isNull(String s) {
        // The comparison ignores case and surrounding spaces, so "NULL" and " null " both count.
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNullString(String s) {
        return isNull(s);
    }

    /** 是否全为数字（可带负号），空串为 false */
    public static boolean isNumeric(String s) {
        // The match covers the whole string and \d is ASCII-only by default: "-0" is true, while
        // "+1", "1.5" and "" are false.
        return s != null && s.matches("-?\\d+");
    }

    /**
     * 通过表情检查：不含表情符号（补充平面字符或常见表情区段）时为 true
     */
    public static boolean checkFace(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            // Walking by code point keeps a surrogate pair together as one value above 0xFFFF, and
            // the loop then steps two chars.
            int cp = s.codePointAt(i);
            // Any supplementary-plane character fails, as does anything in U+2600–U+27BF or
            // U+FE00–U+FE0F. For example, "ok" passes and a string containing U+2705 fails. An
            // unpaired surrogate is at most 0xFFFF and passes.
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F)) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * 读取 assets 下的文本文件，读取失败时为 null
     */
    public static String getAssetString(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, and the buffer is never empty, so the loop ends
            // only there.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Bytes are decoded as UTF-8 whatever the file's real encoding.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
