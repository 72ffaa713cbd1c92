package com.pelrerex.sdk.util;

import java.util.TimeZone;

/** The phone's clock as the devices and the sleep algorithm take it: seconds since the epoch, zone offset in seconds. */
public class TimeUtil {
    public static int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The default zone's offset from UTC now (daylight saving included), in seconds. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
