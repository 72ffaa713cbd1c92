/*
 * Calendar helpers for the health map: field extraction with the default Calendar, local day-start
 * arithmetic, time-of-day tests and Chinese display strings for dates and durations. getDayStart
 * is the base that DataUtils uses to build its day windows, and the three time-of-day tests
 * measure milliseconds since that day start.
 */
package com.calsalio.appliances.healthmap.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HealthMapTimeUtil {


    public static int getYear(long timeInMillis) {
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(long timeInMillis){
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so 1 is added to give January as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long timeInMillis){
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfWeek(long timeInMillis){
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Returns 1 for Sunday through 7 for Saturday, the values getRemainingTime and
        // isCommuteTime test against.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getWeekOfYear(long timeInMillis){
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static long getTodayStart(){
        long timeInMillis = System.currentTimeMillis();
        // Same result as getDayStart(System.currentTimeMillis()).
        return ((timeInMillis+ TimeZone.getDefault().getRawOffset())/ 86400000L)*86400000L - TimeZone.getDefault().getRawOffset();
    }

    public static long getDayStart(long timeInMillis){
        // Shifts to local time by the zone's raw offset, truncates to a whole day, then shifts
        // back. In UTC+8 an instant at 02:00 local maps to the previous UTC 16:00, the local
        // midnight. The raw offset leaves daylight saving out.
        return ((timeInMillis+ TimeZone.getDefault().getRawOffset())/ 86400000L)*86400000L - TimeZone.getDefault().getRawOffset();
    }

    // 23:00之后或06:00之前
    public static boolean isNightTime(long timeInMillis){
        long dayTimeMillis = timeInMillis - getDayStart(timeInMillis);
        // Both bounds are strict, so exactly 23:00 is not night while 05:59:59 is.
        if(dayTimeMillis > 82800000L || dayTimeMillis < 21600000L){
            return true;
        }
        return false;
    }

    // 20:00之后或10:00之前
    public static boolean isOffHours(long timeInMillis){
        long dayTimeMillis = timeInMillis - getDayStart(timeInMillis);
        // Strict bounds: 20:00 sharp and 10:00 sharp both count as within hours.
        if( dayTimeMillis > 72000000L ||  dayTimeMillis < 36000000L){
            return true;
        }
        return false;
    }

    // 工作日 09:00-12:00 或 15:00-18:00
    public static boolean isCommuteTime(long timeInMillis){
        int dayOfWeek = getDayOfWeek(timeInMillis);
        // Saturday (7) and Sunday (1) never count; weekday bounds are strict, so 09:00 and 18:00
        // exactly are outside.
        if(dayOfWeek == 7 || dayOfWeek == 1){
            return false;
        }
        long dayTimeMillis = timeInMillis - getDayStart(timeInMillis);
        if(  ( dayTimeMillis > 32400000L &&  dayTimeMillis < 43200000L) || 
                (dayTimeMillis > 54000000L &&  dayTimeMillis < 64800000L)){
            return true;
        }
        return false;
    }

    public static String formatDate(long timeInMillis){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = sdf.format(timeInMillis);
        return  date;
    }
    public static String formatMonthDay(long timeInMillis){
        Date date = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Month is shifted by 1 for the same zero-based reason as getMonth before the Chinese
        // month and day labels are joined.
        return   calendar.get(Calendar.MONTH)+1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";

    }


    public static String formatTime(long timeInMillis){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = formatter.format(timeInMillis);
        return  time;
    }

    public static String formatRemainingRecording(long time){
        // Whole hours and leftover minutes are both truncated; 5400000 ms gives 1 hour 30 minutes.
        int hour = (int) (time / 3600000);
        int min = (int) ((time - hour * 3600000) / 60000);
        return  String.format("数据记录中\n还需%d小时%d分生成数据\n请不要关闭进程",hour,min);
    }

    public static String formatDuration(long duration){
        int hour = (int) (duration / (60 * 60 * 1000));
        // Seconds are dropped, so 3660000 ms shows as 1 hour 1 minute and anything under one
        // minute yields an empty string.
        int min = (int) ((duration - hour * (60 * 60 * 1000)) / (60 * 1000));
        if(hour != 0 && min != 0    ){
            return hour + "小时" + min + "分钟";
        }else if(hour != 0){
            return hour + "小时";
        }else if(min != 0){
            return min + "分钟";
        }else {
            return "";
        }
    }

    public static long getPreviousDay(long timeInMillis){
        // Steps by a fixed 24 hours, keeping the same clock time when the offset does not change.
        return timeInMillis - 86400000L;
    }

    public static long getNextDay(long timeInMillis){
        return timeInMillis + 86400000L;
    }



}
