package com.calsalio.bind.util;

import java.util.TimeZone;

/**
 * Time helpers of the bind requests.
 */
public class TimeUtils {

    /**
     * The phone's offset from UTC in whole hours, as the bind requests send it ("8" for UTC+8, "-5" for UTC-5).
     */
    public static String getTimeZone() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return String.valueOf(offset / 3600000);
    }
}
