package com.evmero.protocol.util;

import android.text.TextUtils;

import com.evmero.protocol.model.datas.TimeData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能：日期时间工具类
 * 包括获取当前日期、日期时间格式校验、日期解析等操作
 */
public class DateUtil {

    /**
     * Offsets are in days and passed to Calendar.add, so negative values count back from today.
     */
    private static final int TODAY_OFFSET = 0;
    private static final int YESTERDAY_OFFSET = -1;
    private static final int BEFORE_YESTERDAY_OFFSET = -2;
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取当前时间的紧凑时间戳
     *
     * @return 格式为 yyyyMMddHHmmss 的时间字符串
     */
    public static String getNowCompactTimestamp() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Output
        // uses the default time zone: 14 digits with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    /**
     * 获取今天的日期字符串
     *
     * @return 日期字符串，格式为 yyyy-MM-dd
     */
    public static String getToday() {
        return getDateByDayOffset(TODAY_OFFSET);
    }

    /**
     * 获取昨天的日期字符串
     *
     * @return 日期字符串，格式为 yyyy-MM-dd
     */
    public static String getYesterday() {
        return getDateByDayOffset(YESTERDAY_OFFSET);
    }

    /**
     * 获取前天的日期字符串
     *
     * @return 日期字符串，格式为 yyyy-MM-dd
     */
    public static String getDayBeforeYesterday() {
        return getDateByDayOffset(BEFORE_YESTERDAY_OFFSET);
    }

    /**
     * 根据天数偏移量获取日期字符串
     *
     * @param offset 天数偏移量（0=今天, -1=昨天, -2=前天）
     * @return 日期字符串，格式为 yyyy-MM-dd
     */
    public static String getDateByDayOffset(int offset) {
        Date date1 = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        // Calendar.add rolls month and year over, so offset -1 on the first of a month gives the
        // last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        Date date2 = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date2);
    }

    /**
     * 将Date对象格式化为日期字符串
     *
     * @param date 要格式化的日期对象
     * @return 日期字符串，格式为 yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 在指定日期上增加指定天数
     *
     * @param currentDate 当前日期字符串，格式为 yyyy-MM-dd
     * @param daysToAdd   要增加的天数
     * @return 计算后的日期字符串，格式为 yyyy-MM-dd
     */
    public static String addDaysToDate(String currentDate, int daysToAdd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);
        Date newDate = calendar.getTime();
        return sdf.format(newDate);
    }

    /**
     * 校验日期时间字符串格式是否正确
     * 期望格式：yyyy-MM-dd HH:mm:ss
     *
     * @param date 待校验的日期时间字符串
     * @return true 表示格式正确，false 表示格式错误
     */
    public static boolean isValidDateTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 or hour 25 instead
            // of rolling them into the next unit.
            sdf.setLenient(false);
            sdf.parse(date);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * Whether the text starts with a real date in the form yyyy-MM-dd (what follows, such as a
     * time, is not looked at); e.g. "2024-02-30 23:00" is not valid.
     */
    public static boolean isValidDate(String date) {
        if (date == null || date.length() < 10) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.setLenient(false);
            sdf.parse(date.substring(0, 10));
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 校验日期时间分钟字符串格式是否正确
     * 期望格式：yyyy-MM-dd-HH:mm
     *
     * @param date 待校验的日期时间字符串
     * @return true 表示格式正确，false 表示格式错误
     */
    public static boolean isValidDateMinute(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
        try {
            // Same strict rule as isValidDateTime. This pattern puts a dash between the day and
            // the hour.
            sdf.setLenient(false);
            sdf.parse(date);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 校验 TimeData 对象中时间字符串的格式是否正确
     *
     * @param timeData 包含时间信息的 TimeData 对象
     * @return true 表示格式正确，false 表示格式错误
     */
    public static boolean isValidTimeData(TimeData timeData) {
        // timeData must not be null.
        return isValidDateMinute(timeData.getDateMinuteString());
    }

    /**
     * 将日期字符串解析为 Date 对象
     * 期望格式：yyyy-MM-dd
     *
     * @param dateStr 日期字符串
     * @return 解析后的 Date 对象，解析失败时返回当前时间
     */
    public static Date parseDate(String dateStr) {
        // Null, empty or unparsable input returns the current time, never null, so callers cannot
        // tell a failure from now.
        Date date = new Date();
        if (dateStr == null || dateStr.length() == 0) {
            return date;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取指定日期字符串对应的星期几
     *
     * @param dateStr 日期字符串，格式为 yyyy-MM-dd
     * @return 星期几（Calendar.SUNDAY ~ Calendar.SATURDAY）
     */
    public static int getWeekDay(String dateStr) {
        // This inherits parseDate's fallback: an empty or bad string gives today's weekday.
        Date date = parseDate(dateStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 计算两个日期之间的天数差
     *
     * @param startDate 起始日期字符串，格式为 yyyy-MM-dd
     * @param endDate   结束日期字符串，格式为 yyyy-MM-dd
     * @return 两个日期之间的天数差
     */
    public static int getDaysBetween(String startDate, String endDate) {
        Date start = parseDate(startDate);
        Date end = parseDate(endDate);
        // Both values are midnight in the default time zone. The day count is rounded to the
        // nearest whole day, so a 23- or 25-hour day still counts as one: dates 7 days apart
        // give 7, and an end before the start gives a negative count.
        long diffMillis = end.getTime() - start.getTime();
        long diffSeconds = diffMillis / 1000;
        long diffMinutes = diffSeconds / 60;
        long diffHours = diffMinutes / 60;
        long diffDays = Math.round(diffHours / 24.0);
        return (int) diffDays;
    }

    /**
     * 计算两个日期之间相隔的周数
     *
     * @param startDate 起始日期字符串，格式为 yyyy-MM-dd
     * @param endDate   结束日期字符串，格式为 yyyy-MM-dd
     * @return 两个日期之间相隔的周数
     */
    public static int getWeeksBetween(String startDate, String endDate) {
        int daysBetween = getDaysBetween(startDate, endDate);
        // Integer division truncates toward zero: 13 days gives 1, and -13 gives -1.
        return daysBetween / 7;
    }

    /**
     * 将日期字符串解析为 TimeData 对象
     *
     * @param dateStr 日期字符串，至少包含 yyyy-MM-dd 格式
     * @return 解析后的 TimeData 对象
     */
    public static TimeData parseTimeData(String dateStr) {
        TimeData timeData = new TimeData();
        // Fields are read by fixed position (year 0-3, month 5-6, day 8-9) without checking
        // separators. Input shorter than 10 returns an unset TimeData, and null input throws.
        if (dateStr.length() < 10) {
            return timeData;
        }

        int year = parseIntSafe(dateStr.substring(0, 4));
        int month = parseIntSafe(dateStr.substring(5, 7));
        int day = parseIntSafe(dateStr.substring(8, 10));

        timeData.setYear(year);
        timeData.setMonth(month);
        timeData.setDay(day);

        return timeData;
    }

    /**
     * 安全地将字符串转换为整数
     *
     * @param value 要转换的字符串
     * @return 转换后的整数值，转换失败返回 0
     */
    public static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        try {
            // Parsing through Float accepts decimals and truncates them: "12.7" gives 12 and
            // "-3.9" gives -3. Anything non-numeric gives 0.
            float fValue = Float.valueOf(value);
            return (int) fValue;
        } catch (Exception e) {
            return 0;
        }
    }
}
