/*
 * Helpers for the daily device-log collection and its date strings. The last collection time is
 * kept in BleSharedPreferences, and isCollectNeeded compares it with the current time by calendar
 * day. isLogSupported checks the stored function info, and formatDateTime builds the MM-DD HH:mm
 * strings that DeviceStatInfo uses.
 */
package com.velraria.stat;

import android.text.TextUtils;

import com.veryfit.multi.nativedatabase.FunctionInfos;
import com.veryfit.multi.nativeprotocol.ProtocolUtils;
import com.veryfit.multi.share.BleSharedPreferences;

import java.util.Calendar;
import java.util.Date;

class DeviceInfoStatUtils {

    static void saveLastStatTime(long time) {
        BleSharedPreferences.getInstance().saveLastStatDeviceInfoTime(time);
    }

    private static long getLastStatTime() {
        return BleSharedPreferences.getInstance().getLastStatDeviceInfoTime();
    }

    /**
     * 设备是否支持v3日志
     *
     * @return boolean
     */
    static boolean isLogSupported() {
        FunctionInfos functionInfos = ProtocolUtils.getInstance().getFunctionInfosByDb();
        // Null function info, as when nothing is stored, counts as unsupported.
        if (functionInfos != null && functionInfos.ex_v3_log) {
            return true;
        }
        return false;
    }

    static boolean isCollectNeeded() {
        long lastTime = getLastStatTime();
        // Zero is treated as never collected, so the first call always asks for a collection.
        if (lastTime == 0) {
            return true;
        }

        // 两个时间如果在同一天，则只采集一次数据
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTime(new Date(lastTime));

        // Both calendars use the default time zone, so the day boundary is local midnight. Day 365
        // of one year against day 1 of the next differs in YEAR and returns true, while 08:00 and
        // 23:00 on the same day return false.
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date(System.currentTimeMillis()));

        // 天不同
        return lastCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)
                || lastCal.get(Calendar.DAY_OF_YEAR) != nowCal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 转换成统一格式的时间格式 MM-DD HH:mm
     */
    static String formatDateTime(int month, int day, int hour, int minute) {
        // A zero month or day yields "", e.g. (0, 5, 10, 30) returns "". Otherwise (3, 7, 9, 5)
        // returns "03-07 09:05", and an hour or minute of 0 becomes "00".
        if (month == 0
                || day == 0) {
            return "";
        } else {
            return padZero("" + month) + "-" + padZero("" + day) + " " + padZero("" + hour) + ":" + padZero("" + minute);
        }
    }

    /**
     * 月、日、小时、分钟，前一位补0
     */
    private static String padZero(String str) {
        if (TextUtils.isEmpty(str)) {
            return "00";
        }
        // Only one-character strings get padded; "12" and a negative such as "-5" pass through
        // unchanged.
        if (str.length() == 1) {
            return "0" + str;
        }

        return str;
    }
}
