/*
 * Static helpers that format, parse and compare dates and times with SimpleDateFormat and
 * Calendar. Helpers without a zone in their name use the device's default zone, while those naming
 * GMT+8, plus formatDateInPattern and everything built on it, fix the zone to GMT+8. Most parse
 * failures are swallowed and turned into results such as -1, "", 0 or null, so callers must check
 * the returned value rather than catch exceptions; the weekdayOf methods throw instead. Week
 * helpers treat Monday as the first day and Sunday as the last.
 */
package com.meltezo.quaridor.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ZTimeTool {
    /**
     * Shared by every default-pattern helper below; it formats and parses in the device's default
     * zone.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Day-only format in the default locale and zone, used for the week, month and days-ago
     * results.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatTime(long timeMillis) {
        return formatTimeWith(timeMillis, dateTimeFormat);
    }

    public static String formatTimeWith(long timeMillis, SimpleDateFormat fmt) {
        return fmt.format(new Date(timeMillis));
    }

    /**
     * Formats in a fixed GMT+8 zone whatever the device zone is, so 0 with "HH:mm" gives "08:00".
     */
    public static String formatTimeInGmt8(long timeMillis, String fmtStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmtStr);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(new Date(timeMillis));
    }

    public static long parseTimeMillis(String timeStr) {
        return parseTimeMillisWith(timeStr, dateTimeFormat);
    }

    /**
     * Returns -1 on a parse error, which is also the real instant one millisecond before the
     * epoch, so the two cannot be told apart.
     */
    public static long parseTimeMillisWith(String timeStr, SimpleDateFormat fmt) {
        try {
            return fmt.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static Date parseDateTime(String dateTimeStr) {
        return parseDateWith(dateTimeStr, dateTimeFormat);
    }

    /**
     * A failed parse yields a Date at -1 ms rather than null.
     */
    public static Date parseDateWith(String dateStr, SimpleDateFormat fmt) {
        return new Date(parseTimeMillisWith(dateStr, fmt));
    }

    public static String formatDateTime(Date date) {
        return formatDateWith(date, dateTimeFormat);
    }

    public static String formatDateWith(Date date, SimpleDateFormat fmt) {
        return fmt.format(date);
    }

    /**
     * Returns "" when ds does not match srcFormat.
     */
    public static String convertDateFormat(String ds, SimpleDateFormat srcFormat, SimpleDateFormat targetFormat) {
        try {
            final Date date = srcFormat.parse(ds);
            return targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both formats are built on each call in the default locale and zone; a mismatch returns "".
     */
    public static String convertDatePattern(String ds, String srcPattern, String targetPattern) {
        try {
            final Date date = new SimpleDateFormat(srcPattern).parse(ds);
            return new SimpleDateFormat(targetPattern).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static Date toDate(long timeMillis) {
        return new Date(timeMillis);
    }

    /**
     * Integer division truncates toward zero, so 90000 ms in MIN gives 1 and -90000 gives -1; an
     * unlisted unit returns -1.
     */
    private static long convertMillisToUnit(long millis, ZConstTool.TimeUnit timeUnit) {
        switch (timeUnit) {
            case MSEC:
                return millis / 1L;
            case SEC:
                return millis / 1000L;
            case MIN:
                return millis / (1000L * 60);
            case HOUR:
                return millis / (1000L * 60 * 60);
            case DAY:
                return millis / (1000L * 60 * 60 * 24);
            default:
        }
        return -1;
    }

    public static long timeDifference(String timeA, String timeB, ZConstTool.TimeUnit resultUnit) {
        return timeDifferenceWith(timeA, timeB, resultUnit, dateTimeFormat);
    }

    public static long timeDifferenceWith(String timeA, String timeB, ZConstTool.TimeUnit resultUnit, SimpleDateFormat fmt) {
        // The absolute value is taken after truncation, so argument order does not matter; a
        // string that fails to parse counts as -1 ms, giving a large difference instead of an
        // error.
        return Math.abs(convertMillisToUnit(parseTimeMillisWith(timeA, fmt) - parseTimeMillisWith(timeB, fmt), resultUnit));
    }

    public static long dateDifference(Date dateA, Date dateB, ZConstTool.TimeUnit resultUnit) {
        return Math.abs(convertMillisToUnit(toMillis(dateB) - toMillis(dateA), resultUnit));
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static String nowDateTime() {
        return formatDateTime(new Date());
    }

    public static String formatNow(SimpleDateFormat fmt) {
        return formatDateWith(new Date(), fmt);
    }

    public static Date nowDate() {
        return new Date();
    }

    public static long diffFromNow(String timeStr, ZConstTool.TimeUnit resultUnit) {
        return diffFromNowWith(timeStr, resultUnit, dateTimeFormat);
    }

    public static long diffFromNowWith(String timeStr, ZConstTool.TimeUnit resultUnit, SimpleDateFormat fmt) {
        // Now is formatted with fmt and parsed again, so it is cut to fmt's precision: with
        // "yyyy-MM-dd" now becomes today's midnight and DAY counts whole calendar days.
        return timeDifferenceWith(formatNow(fmt), timeStr, resultUnit, fmt);
    }

    public static long diffFromNowToDate(Date date, ZConstTool.TimeUnit resultUnit) {
        // Any partial unit is dropped, so a date 47 hours away gives 1 in DAY.
        return dateDifference(nowDate(), date, resultUnit);
    }

    public static boolean isLeapYear(int year) {
        // && binds before ||, so 2024 and 2000 are leap years while 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    public static String formatDateInPattern(String pattern, Date date) {
        // A null or empty pattern falls back to the full date-time pattern, and the result is
        // always in GMT+8.
        String finalPattern = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern;

        SimpleDateFormat sdf = new SimpleDateFormat(finalPattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date);
    }

    public static String epochSecondsString(Date date) {
        // Whole seconds of the millisecond value, e.g. 1700000000123 gives "1700000000".
        return String.valueOf(date.getTime() / 1000L);
    }

    public static Date parseDateInGmt8(String pattern, String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date date = null;
        try {
            // Parsed in GMT+8; a mismatch leaves date null.
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns "" when timeStr does not match pattern.
     */
    public static String parseToEpochSeconds(String pattern, String timeStr) {
        // Because parsing is in GMT+8, "1970-01-01 08:00:00" with the full pattern gives "0".
        Date date = parseDateInGmt8(pattern, timeStr);
        return date == null ? "" : epochSecondsString(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatNowInPattern(String pattern) {
        return formatDateInPattern(pattern, new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatEpochSeconds(String epochSeconds, String pattern) {
        // parseIntSafe turns empty or non-numeric text into 0, which formats as the epoch
        // ("1970-01-01 08:00:00" with the default pattern); values above 2147483647 also fail int
        // parsing and become 0. The 1000L makes the product a long, so it cannot overflow.
        Date date = new Date(parseIntSafe(epochSeconds) * 1000L);
        return formatDateInPattern(pattern, date);
    }

    /**
     * Null, empty and unparsable text, including " 12" since parseInt does not trim, all give 0,
     * so 0 is also the error value.
     */
    public static int parseIntSafe(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        int val = 0;
        try {
            val = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // ignore
        }
        return val;
    }

    /**
     * 获取昨天时间 精确到天
     *
     * @param pattern 日期格式
     * @return String字符串形式返回
     */
    public static String formatYesterday(String pattern) {
        Calendar cal = Calendar.getInstance();
        // The day is subtracted in the device zone, then formatDateInPattern formats it in GMT+8.
        cal.add(Calendar.DATE, -1);
        return formatDateInPattern(pattern, cal.getTime());
    }

    /**
     * 格式化成XX:XX格式的时间 使用的是GMT+8时区
     */
    public static String formatMinutesSeconds(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Only minutes and seconds of the instant are shown, so 3725000 ms (1 h 2 min 5 s) gives
        // "02:05"; the whole-hour GMT+8 offset leaves them unchanged.
        return sdf.format(Long.valueOf(timeMillis));
    }

    /**
     * 将格式化成XX:XX的时间转化成时间戳
     */
    public static long parseMinutesSeconds(String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long aLong = 0;
        try {
            // The parsed instant is 1970-01-01 00:mm:ss in GMT+8, so "02:05" gives 125000 -
            // 28800000 = -28675000, not 125000; a mismatch returns 0.
            Date date = sdf.parse(strTime);
            aLong = date.getTime();
            Log.d("时间戳", aLong + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aLong;
    }

    // 获取某月的天数
    public static int daysInMonth(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);//Calendar对象默认一月为0,month赋值1月时需要在此基础上 -1；
        time.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        // Rolling back from day 1 wraps to the last day of the same month without changing the
        // month, so year 2024 and month 2 give 29.
        time.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = time.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }
    // 获取日期是周几 返回1,2,3,4,5,6,7 对应周一到周日
    public static int weekdayOf(String strDate) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        date = sdf.parse(strDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers Sunday 1 through Saturday 7, so Sunday maps to 7 and Monday (2) to 1;
        // an unparsable string throws ParseException.
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            return 7;
        } else {
            return cal.get(Calendar.DAY_OF_WEEK) - 1;
        }
    }

    // 获取日期是周几 返回1,2,3,4,5,6,7 对应周一到周日
    public static int weekdayOfWith(String strDate, SimpleDateFormat simpleDateFormat) throws Exception {
        // Same mapping as weekdayOf, but parsed with the caller's format.
        SimpleDateFormat sdf = simpleDateFormat;
        Date date = null;
        date = sdf.parse(strDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            return 7;
        } else {
            return cal.get(Calendar.DAY_OF_WEEK) - 1;
        }
    }

    // 获取日期是周几 返回周一到周日
    public static String weekdayName(String strDate) {
        // Stays null when the date cannot be parsed.
        String week = null;
        try {
            int weekDay = weekdayOf(strDate);
            switch (weekDay) {
                case 1:
                    week = "周一";
                    break;
                case 2:
                    week = "周二";
                    break;
                case 3:
                    week = "周三";
                    break;
                case 4:
                    week = "周四";
                    break;
                case 5:
                    week = "周五";
                    break;
                case 6:
                    week = "周六";
                    break;
                case 7:
                    week = "周日";
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }


    // 获取本周周一 日期
    public static String mondayOfThisWeek() {
        Calendar calendar = Calendar.getInstance();
        // The offset goes back to Monday, so Wednesday (4) goes back 2 days. On Sunday (1)
        // it goes back 6, to the Monday of the same week.
        calendar.add(Calendar.DAY_OF_WEEK, (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 * -1);
        return dateFormat.format(calendar.getTime());
    }

    // 获取本周周日 日期
    public static String sundayOfThisWeek() {
        // Weeks end on Sunday here, matching the Monday start used by mondayOfThisWeek.
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int offset = (8 - dayOfWeek) % 7;
        // Adds 8 minus the day number modulo 7: Monday (2) adds 6, and Sunday (1) adds 0.
        calendar.add(Calendar.DATE, offset);
        return dateFormat.format(calendar.getTime());
    }

    // 获取本月第一天 日期
    public static String firstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Adding zero months changes nothing; only the day is set to 1, and the current time of
        // day is kept.
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return dateFormat.format(calendar.getTime());
    }

    // 获取本月最后一天 日期
    public static String lastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the real last day of the current month, e.g. 30 in April or 29 in
        // February 2024.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        return dateFormat.format(calendar.getTime());
    }

    public static String dateYearsAgo(int years) {
        // Calendar.add keeps the result valid, so February 29 minus one year gives February 28.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);//返回years年前的日期
        return dateFormat.format(c.getTime());
    }

    public static boolean isDateBefore(String startDate, String endDate) {
        // The test is strict: equal dates and unparsable input both return false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startTime = null;
        Date endTime = null;
        try {
            startTime = sdf.parse(startDate);
            endTime = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return startTime.before(endTime);
    }

    public static String twoDaysAgo() {
        Calendar c = Calendar.getInstance();
        // Setting DAY_OF_YEAR below 1 rolls into the previous year because Calendar is lenient, so
        // January 1 gives December 30 of the prior year.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 2);
        return dateFormat.format(c.getTime());
    }

    public static String sixDaysAgo() {
        Calendar c = Calendar.getInstance();
        // Same lenient wrap as twoDaysAgo, so January 3 gives December 28 of the prior year.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 6);
        return dateFormat.format(c.getTime());
    }
    // HH:mm times; an end before the start means the range runs past midnight
    public static boolean isTimeInRange(String time, String startTime, String endTime) {
        boolean stage = false;
        String[] startSplit = startTime.split(":");
        String[] endSplit = endTime.split(":");
        String[] timeSplit = time.split(":");
        long startHour =Integer.parseInt(startSplit[0]);
        long startMint = Integer.parseInt(startSplit[1]);
        long endHour = Integer.parseInt(endSplit[0]);
        long endMint = Integer.parseInt(endSplit[1]);
        int timeHour = Integer.parseInt(timeSplit[0]);
        long timeMint =Integer.parseInt(timeSplit[1]);
        // Times are compared as minutes since midnight, e.g. 22:00 is 1320. Both ends are
        // inclusive, equal start and end times match only that minute, and text without ":" or
        // with non-digits throws.
        if(endHour*60+endMint>=startHour*60+startMint){
            if (timeHour*60+timeMint >= startHour*60+startMint  && timeHour*60+timeMint <= endHour*60+endMint) {
                stage = true;
            }
        }else {
            // For a range past midnight, times at or before the end match, and later times are
            // compared against the start. With 22:00-06:00, 05:30 (330 <= 360) and 23:00 (1380 >= 1320)
            // match, but 12:00 does not.
            if (timeHour*60+timeMint <= endHour*60+endMint) {
                if(timeHour*60+timeMint <= endHour*60+endMint && timeHour*60+timeMint <= startHour*60+startMint){
                    stage = true;
                }
            } else {
                if(timeHour*60+timeMint >= endHour*60+endMint && timeHour*60+timeMint >= startHour*60+startMint){
                    stage = true;
                }
            }
        }
        return stage;
    }
}
