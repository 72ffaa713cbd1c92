package com.alvalin.protocal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time formatting of the watch's epoch-second timestamps. */
public class TimeTools {

    /** Formats epoch seconds as local "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }
}
