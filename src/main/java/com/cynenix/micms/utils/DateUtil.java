/*
 * Date-time pattern strings plus a formatter for the dash pattern.
 */
package com.cynenix.micms.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static String slashDateTimePattern = "yyyy/MM/dd HH:mm:ss";
    public static String datePattern = "yyyy-MM-dd";
    public static String compactDatePattern = "yyyyMMdd";
    public static String timePattern = "HHmmss";

    /**
     * Each call builds its own SimpleDateFormat from dateTimePattern, so reassigning that field
     * changes the output; a null date gives "".
     */
    public static String format2(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
        return sdf.format(date);
    }

}
