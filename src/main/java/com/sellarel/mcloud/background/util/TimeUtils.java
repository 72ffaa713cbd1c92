/*
 * Converts between the device's int seconds and the app's long milliseconds, and formats
 * milliseconds as text in the default time zone.
 */
package com.sellarel.mcloud.background.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers: the Holter counts time in seconds, the app in milliseconds.
 */
public final class TimeUtils {
    public static int toDeviceTime(long millis) {
        // Integer division truncates, so 1999 ms gives 1.
        return (int) (millis / 1000);
    }

    public static long toMillis(int deviceTime) {
        // The 1000L makes the multiplication run in long, so large second counts cannot wrap.
        return deviceTime * 1000L;
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
