/*
 * Shifts a yyyy-MM-dd date string back by one day, but only when the version argument is at least
 * 1260. Lower versions, and strings that fail to parse, are returned unchanged.
 */
package com.android.mltcode.blecorelib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String previousDay(String day, int workSoftVersion) {
        if (workSoftVersion >= 1260) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(day);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar rolls the month and year, so the first day of a month gives the last
                // day of the previous one.
                calendar.add(Calendar.DATE, -1);
                return sdf.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                return day;
            }

        } else {
            return day;
        }
    }
}
