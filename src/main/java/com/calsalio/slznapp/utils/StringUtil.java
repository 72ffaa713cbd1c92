/*
 * Null-safe blank check: null, empty and whitespace-only strings such as "  " all count as blank.
 */
package com.calsalio.slznapp.utils;

public class StringUtil {
    /**
     * 判断字符串是否为空
     *
     * @param originalString 待判断的字符串
     * @return true：字符串为空；false：字符串不为空
     */
    public static boolean isBlank(final String originalString) {
        return originalString == null
                || originalString.trim().length() == 0;
    }

}
