package com.zalvelio.sportwatch.ble.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text helpers of the sport-watch SDK: watch dates are read and written with fixed ASCII digits whatever the
 * phone's language, and raw name codes are shown as hex.
 */
public class WatchTextUtils {

    public static SimpleDateFormat getDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    /** {0x0A, 0xFF} gives "0AFF"; null gives "". */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
