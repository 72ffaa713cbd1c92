/*
 * Formats second counts as clock-style text with zero-padded fields.
 */
package com.cynenix.micms.utils;

public class TimeUtil {
    public TimeUtil() {
    }

    /**
     * Below one hour gives mm:ss, e.g. 125 gives "02:05"; from 3600 on gives hh:mm:ss, e.g. 3725
     * gives 62 minutes, then hour 1, minute 2 and 3725 - 3600 - 120 = 5 seconds, so "01:02:05".
     */
    public static String formatDuration(int second) {
        // 获取时间小于1秒， 返回 00：00
        if (second <= 0) {
            return "00:00";
        }
        String timeStr;
        int min = second / 60;
        int sec;
        if (min < 60) {
            sec = second % 60;
            timeStr = padTwoDigits(min) + ":" + padTwoDigits(sec);
        } else {
            int hour = min / 60;
            min = min % 60;
            sec = second - hour * 3600 - min * 60;
            timeStr = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
        }
        return timeStr;
    }
    /**
     * Pads only 0 to 9 with a leading zero; negatives and larger values print as they are, e.g.
     * 100 hours stays "100".
     */
    public  static String padTwoDigits(int second) {
        String timeStr = "";
        if (second >= 0 && second < 10) {
            timeStr = "0" + Integer.toString(second);
        } else {
            timeStr = "" + second;
        }
        return timeStr;
    }

}
