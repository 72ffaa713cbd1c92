/*
 * Holds a band date and time as six ints and renders it as fixed-width text. The string methods
 * build on each other: getDate and getTimeString produce the zero-padded pieces, and the combined
 * forms join them, so a change to either piece changes every output.
 */
package com.evmero.protocol.model.datas;

import java.util.Calendar;

/**
 * A date and time of day as the band sends it. Records that carry no year (sleep) take the
 * current year.
 */
public class TimeData {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public TimeData() {
    }

    /**
     * Sets only hour and minute; year, month, day and second stay 0, so getDate then returns
     * 0000-00-00.
     */
    public TimeData(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * The year comes from the system calendar at the moment of construction, in the default time
     * zone; seconds are fixed at 0.
     */
    public TimeData(int month, int day, int hour, int minute) {
        this(getCurrentYear(), month, day, hour, minute, 0);
    }

    public TimeData(int year, int month, int day, int hour, int minute) {
        this(year, month, day, hour, minute, 0);
    }

    public TimeData(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Each call builds a fresh Calendar, so two calls can straddle a year, hour or minute change.
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * "yyyy-MM-dd", e.g. "2024-03-05".
     */
    public String getDate() {
        // Zero-pads without range checks: month 3 and day 5 give 03 and 05, while an out-of-range
        // month such as 13 prints as is.
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * "HH:mm", e.g. "07:05".
     */
    public String getTimeString() {
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * "yyyy-MM-dd HH:mm", which sorts in time order as text.
     */
    public String getDateAndClock() {
        return getDate() + " " + getTimeString();
    }

    /**
     * "yyyy-MM-dd-HH:mm", the form DateUtil.isValidDateMinute checks.
     */
    public String getDateMinuteString() {
        return getDate() + "-" + getTimeString();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", the form DateUtil.isValidDateTime checks.
     */
    public String getDateTime() {
        // Appends seconds to the minute form; a record built with hour 7 and minute 5 alone yields
        // 0000-00-00 07:05:00.
        return getDateAndClock() + String.format(":%02d", second);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * second has no setter; only the six-argument constructor can make it nonzero.
     */
    public int getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return getDateTime();
    }
}
