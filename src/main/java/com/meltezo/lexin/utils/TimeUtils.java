package com.meltezo.lexin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the LeXin devices' records, which the LifeSense SDK gives in UTC seconds, as the control page's clock
 * text.
 */
public class TimeUtils {

    /** utc in seconds, e.g. 1700000000 -> "2023-11-14 22:13:20" (UTC+0), in the phone's time zone. */
    public static String formatTime(long utc) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(utc * 1000L));
    }
}
