/*
 * Converts between epoch time and 14-digit yyyyMMddHHmmss strings in GMT. Each method builds its
 * own SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.wellarix.ble;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static long getMillisSinceEpoch() {
        try {
            long diff = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String timeError = "19700101000000";
            Date date1 = new Date();
            Date date2 = null;
            date2 = sdf.parse(timeError);
            // The reference string parses to 0 ms in GMT, so diff equals the current time in
            // milliseconds; a parse failure falls through to return 0.
            diff = date1.getTime() - date2.getTime();
            return diff;
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseToEpochSeconds(String timeStr) {
        long timeInSeconds = 0;
        // Both strings are parsed in GMT, matching formatTimestamp, so no zone offset applies.
        // "19700101000100" gives 60. Returns 0 on a parse error.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = sdf.parse(timeStr);
            Date dateError = sdf.parse("19700101000000");
            timeInSeconds = (date.getTime() - dateError.getTime()) / 1000; // 转化为秒
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return timeInSeconds;
    }

    /**
     * Takes milliseconds, not seconds: 60000 gives "19700101000100", so a result from
     * parseToEpochSeconds must be multiplied by 1000 before it is passed here.
     */
    public static String formatTimestamp(long timestamp) {
        String timeStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        timeStr = sdf.format(new Date(timestamp));
        return timeStr;
    }

}
