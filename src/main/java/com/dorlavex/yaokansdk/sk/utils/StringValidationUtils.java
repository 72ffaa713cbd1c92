/*
 * Gives false for null; otherwise the regex must match the whole string.
 */
package com.dorlavex.yaokansdk.sk.utils;

import java.util.regex.Pattern;

public class StringValidationUtils {
    public static boolean validateRegex(String value, String regex) {
        return value != null && Pattern.matches(regex, value);
    }
}
