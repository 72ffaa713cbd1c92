/*
 * Checks whether a whole string matches a phone-number or email pattern; null input is always
 * false.
 */
package com.calsalio.basic.utils;

import java.util.regex.Pattern;

/**
 * 帐号格式校验
 */
public class Validator {

    /** 中国大陆手机号 */
    public static String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    /** 邮箱 */
    public static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    public static boolean isMobile(String s) {
        // Pattern.matches compiles the expression on every call and requires the whole string to
        // match: 11 digits starting with 1, with the second digit 3 to 9.
        return s != null && Pattern.matches(REGEX_MOBILE, s);
    }

    public static boolean isEmail(String s) {
        return s != null && Pattern.matches(REGEX_EMAIL, s);
    }
}
