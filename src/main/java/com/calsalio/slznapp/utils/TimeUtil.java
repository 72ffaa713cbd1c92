/*
 * Static helpers that parse, shift and format date-time strings and millisecond values on top of
 * SimpleDateFormat, android DateFormat.format and android Time. Parsing and formatting both use
 * the device's default time zone, so zone conversion works by shifting millis by Time.gmtoff, the
 * offset in effect now. The user-zone methods subtract it to turn a local wall time into the GMT
 * wall time, and the UTC methods add it for the reverse. The strict methods throw
 * NullPointerException on null or empty strings and pass ParseException on. The ISO and comparison
 * helpers catch parse errors and return a fallback value instead.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.xml.protocol.coder.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;


public class TimeUtil {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * kk is the 1-24 hour field when SimpleDateFormat parses, while android DateFormat.format
     * writes k like HH, so midnight comes out as 00.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd kk:mm:ss";

    /**
     * 根据时区转换时间串,返回yyyy-MM-dd kk:mm:ss格式
     *
     * @param strUserZoneDateTime        用户时区时间串: yyyy-MM-dd kk:mm:ss 格式
     * @return  转换后的用户时区时间串
     * @throws ParseException
     * @throws NullPointerException 当输入的strUserZoneDateTime为null或""时
     */
    public static String normalizeUserZoneDateTime(final String strUserZoneDateTime) throws ParseException{
        if (StringUtil.isNullOrEmpty(strUserZoneDateTime)) {
            throw new NullPointerException("参数strUserZoneDateTime不能为空");
        }

        // A null output format keeps the same pattern. The value moves from the local wall time to
        // the GMT wall time, so at UTC+8 an input ending 08:00:00 comes back ending 00:00:00 on
        // the same day.
        return convertUserZoneTime(strUserZoneDateTime, DATE_TIME_PATTERN, null);
    }

    /**
     * 根据时区转换日期时间串,返回yyyy-MM-dd kk:mm:ss格式
     * @param strUserZoneDateTime        用户时区时间串: yyyy-MM-dd kk:mm:ss 格式
     * @return  转换后的用户时区时间串
     * @throws NullPointerException 当输入的strUserZoneDateTime为null或""时
     */
    public static String normalizeUserZoneDateTimeQuietly(final String strUserZoneDateTime){
        if (StringUtil.isNullOrEmpty(strUserZoneDateTime)) {
            throw new NullPointerException("参数strUserZoneDateTime不能为空");
        }
        // Stays null when parsing fails, so callers get null instead of an exception; empty input
        // still throws.
        String  strDateTime=null;
        try {
            strDateTime =  convertUserZoneTime(strUserZoneDateTime, DATE_TIME_PATTERN, null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDateTime;
    }


    //******************** 时区时间处理 ********************//

    /**
     * 从用户日期转换成GMT零时区ms
     *
     * @param strUserZoneTime        用户时区时间串
     * @param strInFmt 输入时间串的格式
     *
     * @return 返回GMT零时区ms
     *
     * @throws ParseException
     * @throws NullPointerException 当输入strUserZoneTime为null时
     * @throws NullPointerException 当输入strInFmt为null时
     *
     */
    public static long parseUserZoneToMillis(final String strUserZoneTime, final String strInFmt)
            throws ParseException{
        if (StringUtil.isNullOrEmpty(strUserZoneTime)) {
            throw new NullPointerException("参数strUserZoneTime不能为空");
        }
        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }

        // The string is read in the default zone, so userZoneMillis is a true instant. Subtracting
        // the offset gives millis that format in that same zone as the GMT wall time.
        long userZoneMillis = parseTimeMillis(strUserZoneTime,strInFmt);
        Time localTime = new Time();
        localTime.setToNow();
        // gmtoff is in seconds and is today's offset, so a time in a different daylight-saving
        // period is shifted by the current offset, not its own.
        return userZoneMillis-(localTime.gmtoff)*1000;

    }

    /**
     * 根据时区转换时间
     *
     * @param strUserZoneTime        用户时区时间串
     * @param strInFmt 输入时间串的格式
     * @param strOutFmt 输出时间串的格式
     * @return  转换后的用户时区时间串
     * @throws ParseException
     * @throws NullPointerException 当输入strUserZoneTime为null时
     * @throws NullPointerException 当输入strInFmt为null时
     */
    public static String convertUserZoneTime(final String strUserZoneTime, final String strInFmt, final String strOutFmt)
            throws ParseException {
        if (StringUtil.isNullOrEmpty(strUserZoneTime)) {
            throw new NullPointerException("参数strUserZoneTime不能为空");
        }
        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }
        // A null or empty output format falls back to the input format.
        String strFmt = StringUtil.isNullOrEmpty(strOutFmt) ? strInFmt : strOutFmt;

        return formatMillis(parseUserZoneToMillis(strUserZoneTime, strInFmt), strFmt);

    }


    /**
     * 比较两时间戳是否为同一天
     *
     * @param timestamp1 时间戳ms
     *
     * @param timestamp2 时间戳ms
     *
     * @return 是否为同一天
     */
    public static boolean isSameDay(long timestamp1,
                                    long timestamp2) {
        // Both calendars use the default zone, so the same two instants can fall on one day on one
        // device and on two days on another.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis( timestamp1 );

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis( timestamp2 );

        boolean sameYear = cal1.get( Calendar.YEAR ) == cal2.get( Calendar.YEAR );

        // Day of month is compared only when year and month match; 23:59 and 00:01 of the next day
        // differ there and give false.
        boolean sameMonth = sameYear
                && cal1.get( Calendar.MONTH ) == cal2
                .get( Calendar.MONTH );

        return sameMonth
                && cal1.get( Calendar.DAY_OF_MONTH ) == cal2.get( Calendar.DAY_OF_MONTH );
    }

    /**
     * 比较两时间戳ISO字符串是否为同一天
     *
     * @param timestamp 时间戳ISO字符串
     *
     * @return 是否为同一天
     */
    public static boolean isSameDayIso(String timestamp,String message) {
        // XXX needs an ISO offset such as Z or +08:00. Both strings are read with this pattern and
        // compared by year, month and day in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        try {
            Date date = sdf.parse(timestamp);
            Date message_date = sdf.parse(message);
            boolean sameYear = date.getYear() == message_date.getYear();
            boolean sameMonth = sameYear&&date.getMonth()== message_date.getMonth();
            boolean sameDay = sameMonth&&date.getDate()== message_date.getDate();
            return sameDay;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Either string failing to parse gives false, the same answer as different days.
        return false;
    }

    /**
     * You can get the Calendar object first, then use {@link
     * java.util.Calendar#set(int, int)} to set the time that you wanted.
     * The first day of the week is Monday.
     *
     * @param timeStamp
     */
    public static Calendar getMondayFirstCalendar(final long timeStamp){
        Calendar cal = Calendar.getInstance();
        // The first day of the week only affects week-based fields such as WEEK_OF_YEAR; the
        // instant stays the given timeStamp.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(timeStamp);
        return cal;
    }

    public static long parseToMillis(String timeToMillis,String strInFmt){
        // Uses the default locale and zone with no null or empty checks. A parse failure becomes
        // IllegalArgumentException carrying the pattern and input, unlike parseTimeMillis, which
        // throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(strInFmt);
        Date date = null;
        try {
            date = sdf.parse(timeToMillis);
        } catch (ParseException e) {
            throw new IllegalArgumentException("无法按格式" + strInFmt + "解析时间串: " + timeToMillis, e);
        }
        return date.getTime();
    }

    /**
     * 获取输入时间日期串对应的毫秒数
     *
     * @param strDate        时间日期串
     * @param strInFmt 输入时间串的格式
     *
     * @return 返回毫秒数
     *
     * @throws ParseException
     * @throws NullPointerException 当输入strDate为null时
     * @throws NullPointerException 当输入strInFmt为null时
     *
     */
    public static long parseTimeMillis(final String strDate, final String strInFmt)
            throws ParseException {
        if (StringUtil.isNullOrEmpty(strDate)) {
            throw new NullPointerException("参数strDate不能为空");
        }
        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }

        // Read in the default zone and locale, so the result is the instant of that local wall
        // time.
        return new SimpleDateFormat(strInFmt, Locale.getDefault()).parse(strDate.toString()).getTime();
    }

    /**
     * 获取一个格式化的时间串
     * @param timeMillis 时间戳
     * @param format 时间串格式
     * @return 格式化后的时间串
     */
    public static String formatMillisOrDefault(long timeMillis,String format){
        String strFormat = format;
        // A null or empty format falls back to 24-hour yyyy-MM-dd HH:mm:ss; output is in the
        // default zone.
        if ((strFormat == null) || strFormat.isEmpty()) {
            strFormat = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        return sdf.format(new Date(timeMillis));
    }


    /**
     * 获取一个格式化的时间串
     * @param timestamp 时间戳
     * @return 格式化后的时间串
     */
    public static String formatIsoDateTime(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        try {
            Date date = sdf.parse(timestamp);
            // The deprecated Date getters read the default zone, with a 0-based month and a year
            // counted from 1900, hence the +1 and +1900. Each field below 10 gets a leading 0, so
            // an input ending T00:00:00.000Z on a UTC+8 device prints 08:00:00.
            String month = date.getMonth() + 1 < 10 ? "0" + (date.getMonth() + 1) : date.getMonth() + 1+"";
            String day = date.getDate() < 10? "0" + (date.getDate()) : date.getDate()+"";
            String hour = date.getHours() < 10? "0" + date.getHours() : date.getHours()+"";
            String minute = date.getMinutes()< 10? "0" + date.getMinutes() : date.getMinutes()+"";
            String second = date.getSeconds()< 10? "0" + date.getSeconds() : date.getSeconds()+"";
            return date.getYear()+1900+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable string is returned unchanged.
        return timestamp;
    }

    /**
     * 获取一个格式化的时间串
     * @param timestamp 时间戳
     * @return 格式化后的时间串
     */
    public static String formatIsoTime(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        try {
            Date date = sdf.parse(timestamp);
            // Same padding and zone handling as formatIsoDateTime but only hour, minute and
            // second. An input ending T16:30:05.000Z at UTC+8 gives "00:30:05", and the change of
            // date is lost.
            String hour = date.getHours() < 10? "0" + date.getHours() : date.getHours()+"";
            String minute = date.getMinutes()< 10? "0" + date.getMinutes() : date.getMinutes()+"";
            String second = date.getSeconds()< 10? "0" + date.getSeconds() : date.getSeconds()+"";
            return hour+":"+minute+":"+second;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 将秒数转换为时:分:秒格式
     * @param s 秒数
     * @return 格式化后的时间串
     */
    public static String formatDuration( int s) {
        // Hours appear only from 3600 up and are not padded, while minutes and seconds are always
        // two digits. For example, 3725 gives "1:02:05", 59 gives "00:59" and 0 gives "00:00".
        StringBuilder mFormatBuilder = new StringBuilder("");
        if(s>=3600){
            mFormatBuilder.append((s/3600)+":");
            s = s%3600;
        }

        if(s>=60){
            int mId = s/60;
            if(mId<10){
                mFormatBuilder.append("0"+mId+":");
            }else{
                mFormatBuilder.append( mId+":");
            }
            s = s%60;
        }else{
            mFormatBuilder.append( "00:");
        }

        if(s<10){
            mFormatBuilder.append("0"+s);
        }else{
            mFormatBuilder.append(s);
        }

        return mFormatBuilder.toString();
    }


    public static int compareDateMinutes(String DATE1, String DATE2) {
        // Compares at minute precision with Locale.CHINA; parse stops after the minutes, so
        // trailing seconds in the input are ignored.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Returns 1 only when the first time is later. Equal or earlier both give -1, and a
            // parse failure gives 0.
            if (dt1.getTime() - dt2.getTime() > 0) {
                return 1;
            } else {
                return -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public static String formatTimeDifference(Date startDate,Date endDate){
        long diffDay =	DateUtil.diffDays(startDate, endDate);//时间差的天数
        // Hours and minutes are remainders: whole days times 24 come off the hour count and whole
        // hours times 60 off the minute count. diffDays 1, diffHours 26 and diffMinutes 1565 print
        // "1 天 2 小时 5 分".
        long diffHour =	DateUtil.diffHours(startDate, endDate)-diffDay*24;//时间差的小时数
        long diffMinute =	DateUtil.diffMinutes(startDate, endDate)-DateUtil.diffHours(startDate, endDate)*60;//时间差的分钟
        DateUtil.diffSeconds(startDate, endDate);
        DateUtil.diffMinutes(startDate, endDate);
        return diffDay+" 天 "+diffHour+" 小时 "+diffMinute+" 分";
    }

    /**
     * 把GMT毫秒数转换成输入时区对应基准日期串
     *
     * @param lMillis 基准GMT毫秒数
     * @param strInFmt 输入时间串的格式
     * @return 返回输入时区的基准时间串
     *
     * @throws NullPointerException 当输入strInFmt为null时
     */
    public static String formatMillis(final long lMillis, final String strInFmt) {
        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }

        // android DateFormat.format writes the instant in the default zone, so GMT-shifted millis
        // come out as the GMT wall time.
        String d = (String) DateFormat.format(strInFmt, lMillis);
        return d;
    }

    /**
     * 根据时区转换日期
     *
     * @param strIn        输入时间日期串，It should be a string formatted,
     * like "<code>"yyyy-MM-dd kk:mm:ss"</code>"
     * @param strInFmt 输入时间串的格式
     * @param strOutFmt 输出时间串的格式
     * @return 返回转换后的基准时间串
     * @throws ParseException
     * @throws NullPointerException 当输入strIn为null时
     * @throws NullPointerException 当输入strInFmt为null时
     * @throws NullPointerException 当输入strOutFmt为null时
     */
    public static String convertDateFormat(final String strIn, final String strInFmt, final String strOutFmt)
            throws ParseException {

        if (StringUtil.isNullOrEmpty(strIn)) {
            throw new NullPointerException("参数strIn不能为空");
        }
        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }
        if (StringUtil.isNullOrEmpty(strOutFmt)) {
            throw new NullPointerException("参数strOutFmt不能为空");
        }

        // Parse and format both use the default zone, so only the layout changes; going from
        // yyyy-MM-dd HH:mm:ss to HH:mm keeps the same hour and minute.
        return formatMillis(parseTimeMillis(strIn, strInFmt), strOutFmt);

    }

    /**
     * 获取用户时区日期
     *
     * @return 时间串, The format is "yyyy-MM-dd".
     *
     */
    public static String getCurrentDate() {
        // Uses real current millis, so this is the local date; getToday below gives the GMT date
        // instead.
        return formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * 获取用户时区日期时间
     *
     * @return 时间串, The format is "yyyy-MM-dd kk:mm:ss".
     *
     */
    public static String getCurrentDateTime() {
        return formatMillis(System.currentTimeMillis(), "yyyy-MM-dd kk:mm:ss");
    }

    /**
     * 当前时区的日(月份中的第几天)
     * @return 日
     */
    public static String getCurrentMonthDay(){
        Time time = new Time();
        time.setToNow();
        // The day number is unpadded, e.g. "5" rather than "05".
        return String.valueOf(time.monthDay);
    }


    public static String getToday() {
        // Goes through getCurrentMillis, so at UTC+8 shortly after local midnight this still
        // returns the previous day.
        return getCurrentTimeFormatted("yyyy-MM-dd");
    }

    public static String getNow() {
        // Same GMT shift as getToday, giving the current GMT wall time.
        return getCurrentTimeFormatted("yyyy-MM-dd kk:mm:ss");
    }

    /**
     * 获取GMT0时间毫秒数
     *
     * @return 基准毫秒
     */
    public static long getCurrentMillis() {
        Time time = new Time();
        time.setToNow();
        // Not the real epoch value: current millis minus the offset, 8 hours less than
        // System.currentTimeMillis at UTC+8. Formatting it in the local zone shows the GMT wall
        // time.
        return time.toMillis(false) - time.gmtoff * 1000l;

    }

    /**
     * 获取当前时区的日期时间
     *
     * @param strInFmt 输入时间串的格式
     *
     * @return 时间串
     *
     * @throws NullPointerException 当输入strInFmt为null时
     */
    public static String getCurrentTimeFormatted(final String strInFmt) {

        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }

        return formatMillis(getCurrentMillis(), strInFmt);

    }

    /**
     * 将时间加上指定天数,返回yyyy年MM月dd日格式
     */
    public static String addDaysChinese(String time,int day){
        Date ff = DateUtil.parse(time, "yyyy-MM-dd HH:mm:ss");
        // 24L makes the arithmetic long so large day counts do not overflow int. Days are fixed
        // 24-hour blocks added to the DateUtil.getLocalDate result.
        long millisecond = DateUtil.getLocalDate(ff).getTime()  + day * 24L * 60 * 60 * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
        return sdf.format(new Date(millisecond));
    }

    /**
     * 将时间减去指定天数,返回yyyy-MM-dd HH:mm:ss格式
     */
    public static String subtractDays(String time,int day){
        Date ff = DateUtil.parse(time, "yyyy-MM-dd HH:mm:ss");
        // Subtracts fixed 24-hour blocks from the parsed instant and writes the result in the
        // default zone with the same pattern as the input.
        long millisecond = ff.getTime() - day * 24L * 60 * 60 * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        return sdf.format(new Date(millisecond));
    }

    /**
     * return 今天往前推n天的时间字符串,格式为:yyyy-MM-dd HH:mm:ss
     */
    public static String getDateBeforeToday(int intervalDay) {
        Date beforeToday = DateUtil.getDateBeforeToday(intervalDay);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        return sdf.format(beforeToday);
    }

    /**
     * 秒数转化成小时,向下取整
     * @param elapsedSeconds 秒数
     */
    public static int  secondsToHours(long elapsedSeconds) {
        // Integer division truncates toward zero, so 7199 gives 1 and negative inputs move up
        // toward 0.
        return (int) (elapsedSeconds / (3600L));
    }

    /**
     * minisecond 转  n天...n小时...n分钟
     * @param timeString
     * @return
     */
    public static String formatElapsedMillis(Long timeString){
        StringBuilder stringBuilder = new StringBuilder("");
        // Builds days, then the hours left after whole days, then the minutes left after whole
        // hours; seconds are dropped. For example, 90061000 ms gives "1天1小时1分". The Long is
        // unboxed, so null throws NullPointerException.
        String day = (timeString / (24l * 60 * 60 * 1000))+"";
        String hour = ((timeString -Long.parseLong(day)*24l * 60 * 60 * 1000)/(60*60*1000))+"";
        String minite = (((timeString -
                Long.parseLong(day)*24*60*60*1000)
                -Long.parseLong(hour)*60*60*1000)
                /(60*1000))+"";
        stringBuilder.append(day).append("天")
                .append(hour).append("小时")
                .append(minite).append("分");
        return   stringBuilder.toString();
    }

    /**
     * 秒数中不足一小时的分钟数
     * @param minues 秒数
     * @return
     */
    public static int getMinutesPart(long minues){
        // Whole minutes of the seconds left after whole hours: 3725 gives 3725 - 3600 = 125, then
        // 2.
        return (int) (minues - (secondsToHours(minues)*60*60))/60;
    }

    /**
     * 计算给定时间与当前时间的时间差
     * @param sourceTime
     * @return
     */
    public static String getTimeSinceNow(String sourceTime) {
        Date startTime = DateUtil.parse(sourceTime, "yyyy-MM-dd HH:mm:ss");
        // The span ends at DateUtil.getUtcDate() and is written by formatTimeDifference as days,
        // hours and minutes.
        return formatTimeDifference(startTime, DateUtil.getUtcDate());
    }

    /**
     * 将毫秒数转换为Time对象, 自动根据当前时区调整
     *
     * @param lMillis 毫秒数
     *
     * @return Time对象
     *
     */
    public static Time toTime(final long lMillis)  {

        Time time = new Time();
        // Time.set fills the fields for the Time's zone, which new Time() takes from the device
        // default.
        time.set(lMillis);

        return time;
    }

    /**
     * 获取当前时区相对于GMT的偏移
     *
     * @return 时区相对于GMT的偏移分钟数
     */
    public static int getTimeZoneOffsetMinutes(){
       // The raw offset ignores daylight saving, so during DST this can differ from the gmtoff
       // used by the conversion methods; UTC+8 gives 480.
       return (TimeZone.getDefault().getRawOffset()/1000)/60;
    }

    /**
     * 格式化Date为 “yyyy-MM-dd”字符串
     *
     * @param mills ms
     * @return
     */
    public static String formatDate(long mills) {
        // The pattern is applied to a default-locale formatter, and output is in the default zone.
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyy-MM-dd");
        return formatter.format(new Date(mills));
    }

    /**
     * 根据时区转换日期,返回yyyy-MM-dd格式
     *
     * @param strUtcDate        UTC零时区时间串: yyyy-MM-dd 格式
     * @return  转换后的日期字符串
     * @throws ParseException
     * @throws NullPointerException 当输入的strUtcDate为null或""时
     */
    public static String convertUtcDate(final String strUtcDate) throws ParseException{
        if (StringUtil.isNullOrEmpty(strUtcDate)) {
            throw new NullPointerException("参数strDateTime不能为空");
        }

        // With a date-only pattern the input is read as local midnight and moved forward by the
        // offset. At UTC+8 the date stays the same; at UTC-5 it becomes the previous day.
        return convertUtcTime(strUtcDate, DATE_PATTERN, null);
    }

    /**
     * 根据时区转换日期时间,包含时分秒信息,返回yyyy-MM-dd kk:mm:ss格式
     * @param strUtcDateTime        UTC零时区时间串: yyyy-MM-dd kk:mm:ss 格式
     * @return  转换后的日期时间字符串
     * @throws ParseException
     * @throws NullPointerException 当输入的strUtcDateTime为null或""时
     */
    public static String convertUtcDateTime(final String strUtcDateTime) throws ParseException{
        if (StringUtil.isNullOrEmpty(strUtcDateTime)) {
            throw new NullPointerException("参数strUtcDateTime不能为空");
        }

        return convertUtcTime(strUtcDateTime, DATE_TIME_PATTERN, null);
    }

    /**
     * 从UTC日期转换成用户所在时区ms
     *
     * @param strUtcTime        UTC零时区时间串
     * @param strInFmt 输入时间串的格式
     *
     * @return 返回当前时区ms
     *
     * @throws ParseException
     * @throws NullPointerException 当输入strUtcTime为null时
     * @throws NullPointerException 当输入strInFmt为null时
     *
     */
    public static long parseUtcToMillis(final String strUtcTime, final String strInFmt)
            throws ParseException{
        if (StringUtil.isNullOrEmpty(strUtcTime)) {
            throw new NullPointerException("参数strUtcTime不能为空");
        }
        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }

        long utcLong = parseTimeMillis(strUtcTime,strInFmt);
        Time localTime = new Time();
        localTime.setToNow();
        // Adding the offset shifts the instant so that local-zone formatting shows the local wall
        // time of a GMT input; 00:00:00 becomes 08:00:00 at UTC+8.
        return utcLong+(localTime.gmtoff)*1000;

    }

    /**
     * 根据用户所在时区转换时间
     *
     * @param strUtcTime        输入UTC时区时间串
     * @param strInFmt 输入时间串的格式
     * @param strOutFmt 输出时间串的格式
     * @return  转换后的用户所在时区时间串
     * @throws ParseException
     * @throws NullPointerException 当输入strUtcTime为null时
     * @throws NullPointerException 当输入strInFmt为null时
     */
    public static String convertUtcTime(final String strUtcTime, final String strInFmt, final String strOutFmt)
            throws ParseException {
        if (StringUtil.isNullOrEmpty(strUtcTime)) {
            throw new NullPointerException("参数strDate不能为空");
        }
        if (StringUtil.isNullOrEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }
        // A null or empty output format reuses the input format.
        String strFmt = StringUtil.isNullOrEmpty(strOutFmt) ? strInFmt : strOutFmt;

        return formatMillis(parseUtcToMillis(strUtcTime, strInFmt), strFmt);

    }

    /**
     * 根据时区转换日期,返回yyyy-MM-dd格式
     *
     * @param strUserZoneDate        用户时区时间串: yyyy-MM-dd 格式
     * @return  转换后的日期字符串
     * @throws ParseException
     * @throws NullPointerException 当输入的strUserZoneDate为null或""时
     */
    public static String normalizeUserZoneDate(final String strUserZoneDate) throws ParseException{
        if (StringUtil.isNullOrEmpty(strUserZoneDate)) {
            throw new NullPointerException("参数strUserZoneDate不能为空");
        }

        // Local midnight minus the offset: at UTC+8 this gives the previous date, and at UTC-5 the
        // same date.
        return convertUserZoneTime(strUserZoneDate, DATE_PATTERN, null);
    }

    /**
     * 判断两个时间时间的时间差的大小是否小于24小时
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean isWithin24Hours(long startTime, long endTime) {
        long culMillisTime = (endTime - startTime);
        // 结束时间早于开始时间时直接返回true
        if(culMillisTime < 0){
            return true;
        }
        // Exactly 24 hours counts as within: 86400000 ms gives 24.0 and true, and one more
        // millisecond gives false.
        double culHoursTime = (culMillisTime* 1.0)/(1000*60*60);
        return culHoursTime <= 24;
    }

    /**
     * A child's age from its birth date (yyyy-MM-dd, a time part is ignored) to today: "3岁2个月" from a year on,
     * "5个月" from a month on, else "12天". Null when the date is empty, unreadable or after today.
     */
    public static String formatBirthday(String birthDate, Context context) {
        if (birthDate == null || birthDate.trim().isEmpty()) return null;
        Calendar birth = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            birth.setTime(format.parse(birthDate.trim()));
        } catch (ParseException e) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        if (birth.after(today)) return null;
        // Counts whole months between the dates, minus one if today's day of month has not reached
        // the birth day. Born on the 10th, with today the 5th three years and two months later,
        // gives 38 - 1 = 37, shown as 3 years 1 month.
        int months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) months--;
        if (months >= 12) {
            return context.getString(com.calsalio.slznapp.R.string.format_birthday_years, months / 12, months % 12);
        }
        if (months >= 1) {
            return context.getString(com.calsalio.slznapp.R.string.format_birthday_months, months);
        }
        // Under a month the age is whole days from birth midnight to now, rounded down. A birth
        // date of today parses to midnight, is not after now, and gives 0.
        long days = (today.getTimeInMillis() - birth.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        return context.getString(com.calsalio.slznapp.R.string.format_birthday_days, days);
    }
}
