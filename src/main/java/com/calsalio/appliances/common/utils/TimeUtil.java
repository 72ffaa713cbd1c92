package com.calsalio.appliances.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text helpers.
 */
public class TimeUtil {

    /** Milliseconds of a time text in the pattern; 0 when it does not parse. */
    public static long parseMillis(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Splits a "yyyy-MM-dd HH:mm:ss" time into "yyyy-MM" and "dd HH:mm"; null when it does not parse.
     */
    public static String[] getTimeLong(String dateTime) {
        long millis = parseMillis(dateTime, "yyyy-MM-dd HH:mm:ss");
        if (millis == 0) {
            return null;
        }
        Date date = new Date(millis);
        return new String[]{new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date),
                new SimpleDateFormat("dd HH:mm", Locale.getDefault()).format(date)};
    }
}
