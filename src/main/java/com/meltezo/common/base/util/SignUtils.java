/*
 * Builds a request signature from a sorted map. Entries with non-empty values are joined as
 * key=value pairs separated by &, the sign argument is appended directly, and the upper-cased MD5
 * result is returned. A null map gives null. For example, {a=1, b=2, c=""} with sign s hashes
 * "a=1&b=2s".
 */
package com.meltezo.common.base.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.utils.MD5;

import java.util.TreeMap;

public class SignUtils {
    @Nullable
    public static String sign(TreeMap<String, String> paramsMap, String sign) {
        if (paramsMap == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : paramsMap.keySet()) {
            if (!TextUtils.isEmpty(paramsMap.get(key))) {
                sb.append(key).append("=").append(paramsMap.get(key)).append("&");
            }
        }
        // Removes only the trailing &. With no non-empty entries, the hashed text is the sign
        // argument alone.
        if (sb.length() >= 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String s = sb.append(sign).toString();
        return MD5.string2MD5(s).toUpperCase();
    }
}
