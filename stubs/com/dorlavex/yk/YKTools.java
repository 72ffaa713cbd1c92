// Stand-in for the hub SDK's native codec YKTools (a JNI library, absent): encode/decode of the
// hub's payloads as plain Base64 of the UTF-8 text, the same for every data type, so that what
// is encoded decodes back.
package com.dorlavex.yk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class YKTools {
    public String encode(int dataType, String data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decode(int dataType, String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
