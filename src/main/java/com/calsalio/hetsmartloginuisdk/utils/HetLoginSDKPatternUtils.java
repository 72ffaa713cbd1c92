package com.calsalio.hetsmartloginuisdk.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * @desc: 验证工具类
 * ================================================================
 */

public class HetLoginSDKPatternUtils {
    private static final String NAME_PATTERN_TEXT = "^([a-z]|[A-Z]|[0-9]|[\\u0000-\\u00ff]|[\\u2000-\\uffff]){1,}$";
    private static java.util.regex.Pattern namePattern = java.util.regex.Pattern.compile(NAME_PATTERN_TEXT);


    /**
     * 是否包含非法的字符
     *
     * @return
     */
    public static boolean hasInvalidChars(String name) {
        return !namePattern.matcher(name).matches();
    }

    /**
     * 判断特殊符号
     *
     * @param str
     * @return
     */
    public static boolean containsSpecialChar(String str) {
        if (TextUtils.isEmpty(str)) return false;
        boolean flag = false;
        String regex = "[a-zA-Z0-9]";
        Pattern pattern = Pattern.compile(regex);
        for (int i = 0; i < str.length(); i++) {
            boolean matched = pattern.matcher("" + str.charAt(i)).matches();
            flag = flag || !matched;
        }
        return flag;
    }
}
