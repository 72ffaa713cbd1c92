package com.calsalio.appliances.common.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. The server keeps times in UTC: getUtcDate gives "now" as a Date whose local fields
 * read the UTC wall time, and getLocalDate turns such a UTC wall time back into local time.
 * Parse and format failures give null, as the callers check for.
 */
public class DateUtil {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date, String pattern, TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        return sdf.format(date);
    }

    public static String format(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    public static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String text, String pattern, TimeZone timeZone) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        try {
            return sdf.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Now, as a Date whose local fields read the current UTC wall time. */
    public static Date getUtcDate() {
        long now = System.currentTimeMillis();
        return new Date(now - TimeZone.getDefault().getOffset(now));
    }

    /** A UTC wall time (as parsed without a zone) moved to local time. */
    public static Date getLocalDate(Date utcDate) {
        if (utcDate == null) {
            return null;
        }
        long t = utcDate.getTime();
        return new Date(t + TimeZone.getDefault().getOffset(t));
    }

    /** Converts a UTC time text in fromPattern to local time in toPattern; null when it does not parse. */
    public static String utc2Local(String utcTime, String fromPattern, String toPattern) {
        Date utc = parse(utcTime, fromPattern, TimeZone.getTimeZone("UTC"));
        return utc == null ? null : format(utc, toPattern);
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /** Month of the year, 1 to 12. */
    public static int getMonth(Date date) {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /** Month (1 to 12) of a "yyyy-MM-dd" date; 0 when it does not parse. */
    public static int getMonth(String date) {
        Date d = parse(date, "yyyy-MM-dd");
        return d == null ? 0 : getMonth(d);
    }

    /** Day of the month of a "yyyy-MM-dd" date; 0 when it does not parse. */
    public static int getDay(String date) {
        Date d = parse(date, "yyyy-MM-dd");
        return d == null ? 0 : getDay(d);
    }

    /** Number of days in a month (1 to 12) of a year. */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String getTodayStr() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd" of the day offset days before today (the check-in record's columns run back from today). */
    public static String getDayStr(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -offset);
        return format(c.getTime(), "yyyy-MM-dd");
    }

    public static Date getDateBeforeToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return sameDay(calendar(new Date(time)), Calendar.getInstance());
    }

    public static boolean isYesterday(long time) {
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        return sameDay(calendar(new Date(time)), y);
    }

    public static boolean isCurrentYear(long time) {
        return calendar(new Date(time)).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Daytime is 06:00 to 18:00. */
    public static boolean isDayOrNight(long time) {
        int hour = calendar(new Date(time)).get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    /** Whether now lies between the two "yyyy-MM-dd HH:mm" times (both included). */
    public static boolean belongDate(String begin, String end) {
        Date b = parse(begin, "yyyy-MM-dd HH:mm");
        Date e = parse(end, "yyyy-MM-dd HH:mm");
        if (b == null || e == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now >= b.getTime() && now <= e.getTime();
    }

    /** Seconds from start to end, both "HH:mm"; 0 when either does not parse. */
    public static long getSeconds(String start, String end) {
        Date s = parse(start, "HH:mm");
        Date e = parse(end, "HH:mm");
        if (s == null || e == null) {
            return 0;
        }
        return (e.getTime() - s.getTime()) / SECOND;
    }

    /** Calendar days from the earlier date to the later, both counted (the same day gives 1), in either order. */
    public static int getDaysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        Calendar s = calendar(start);
        Calendar e = calendar(end);
        for (Calendar c : new Calendar[]{s, e}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return Math.abs(Math.round((e.getTimeInMillis() - s.getTimeInMillis()) / (float) DAY)) + 1;
    }

    public static long diffDays(Date end, Date start) {
        return (end.getTime() - start.getTime()) / DAY;
    }

    public static long diffHours(Date end, Date start) {
        return (end.getTime() - start.getTime()) / HOUR;
    }

    public static long diffMinutes(Date end, Date start) {
        return (end.getTime() - start.getTime()) / MINUTE;
    }

    public static long diffSeconds(Date end, Date start) {
        return (end.getTime() - start.getTime()) / SECOND;
    }

    /** Time left from start to end as text: days and hours, or hours and minutes under a day; "0分" when over. */
    public static String diffDate(Date end, Date start) {
        if (end == null || start == null || end.getTime() <= start.getTime()) {
            return "0分";
        }
        long span = end.getTime() - start.getTime();
        long days = span / DAY;
        long hours = span % DAY / HOUR;
        long minutes = span % HOUR / MINUTE;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        return hours + "小时" + minutes + "分";
    }

    /** The same span as diffDate, with the numbers in bold. */
    public static Spanned diffDateSpan(Date end, Date start) {
        String text = diffDate(end, start);
        return Html.fromHtml(text.replaceAll("(\\d+)", "<b>$1</b>"));
    }
}
