/*
 * Checks whether a string is null or holds only whitespace.
 */
package com.cynenix.micms.utils;

public class StringUtil {

    /**
     * 判断字符串为空
     */
    public static boolean isBlank(String str) {
        // Trimming first means whitespace-only input such as "  " also counts as blank.
        if (str == null || "".equals(str.trim()))
            return true;
        return false;
    }

}
