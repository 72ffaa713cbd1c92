/*
 * Static helpers: read a boolean from the application's manifest meta-data, format a millisecond
 * string with a pattern, and map an hour of the day to a numbered slot.
 */
package cn.jalvovio.core.lib.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jalvovio.core.lib.MiaoCoreApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Utils {

    public static boolean isRealMode(){
        return getMetaBoolean("MIAO_REAL");
    }
    public static boolean getMetaBoolean(String key) {
        try {
            if(MiaoCoreApplication.getContext() != null) {
                ApplicationInfo app = MiaoCoreApplication.getContext().getPackageManager().getApplicationInfo(MiaoCoreApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                // A missing key gives false. A null metaData bundle throws, the Throwable handler
                // catches it, and the method returns true.
                return bundle.getBoolean(key);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        // Reached when there is no context or the lookup threw.
        return true;
    }

    public static String formatTimestamp(String timestamp,String xx){
        SimpleDateFormat sdf = new SimpleDateFormat(xx);
        // A non-numeric string throws NumberFormatException to the caller.
        Long times = Long.parseLong(timestamp);
        return sdf.format(new Date(times));
    }

    /**
     * Maps the hour of the given time (now when null or 0) to a time-of-day slot from 1 to 7.
     */
    public static Integer getTimeSlot(Long milliseconds){
        Long ms = (milliseconds == null || milliseconds == 0) ? System.currentTimeMillis() : milliseconds;
        java.util.Date date = new java.util.Date(ms);
        // Hour from 0 to 23 in the default time zone.
        Integer hour = date.getHours();
        // Example: 14:30 gives hour 14 and slot 4. Hours 22, 23 and 0 through 3 fall through to
        // slot 7.
        if(hour >= 4 && hour < 8) {
            return 1;
        } else if(hour >= 8 && hour < 11) {
            return 2;
        } else if(hour >= 11 && hour < 13) {
            return 3;
        } else if(hour >= 13 && hour < 16) {
            return 4;
        } else if(hour >= 16 && hour < 18) {
            return 5;
        } else if(hour >= 18 && hour < 22) {
            return 6;
        } else if(hour < 22 && hour >= 4) {
            return null;
        } else {
            return 7;
        }
    }

};
