package com.pelrerex.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text checks of the sleep-monitor SDK.
 */
public class StringUtil {
    /** Time stamp of the SDK's log lines. */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** A time in seconds as "yyyy-MM-dd HH:mm:ss.SSS" (for log lines). */
    public static String formatDate(int seconds) {
        synchronized (timeFormat) {
            return timeFormat.format(new java.util.Date(seconds * 1000L));
        }
    }
}
