/*
 * Returns the current Unix time in whole seconds, zero-padded to ten digits.
 */
package com.meltezo.common.base.util;

import java.util.Locale;

public class TimeUtils {
    //秒级时间戳
    public static String getTenTimeStamp() {
        long timeStamp = System.currentTimeMillis() / 1000;
        return String.format(Locale.US,"%010d", timeStamp);
    }

}
