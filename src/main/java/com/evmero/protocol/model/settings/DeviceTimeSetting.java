/*
 * Holds two date sets plus a time of day. The current year, month and day travel with hour, minute
 * and second, while a separate year, month and day are set only through setters. No value is
 * range-checked or normalised, so a month of 13 or a second of 75 is stored exactly as given.
 */
package com.evmero.protocol.model.settings;

public class DeviceTimeSetting {
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int hour;
    private int minute;
    private int second;
    /**
     * These three fields are not touched by either constructor and stay 0 unless their setters are
     * called.
     */
    private int year;
    private int month;
    private int day;

    public DeviceTimeSetting() {
    }

    /**
     * Fills only the current date and the time; for example, new DeviceTimeSetting(2000, 1, 2, 3,
     * 4, 5) still reports getYear(), getMonth() and getDay() as 0.
     */
    public DeviceTimeSetting(int currentYear, int currentMonth, int currentDay, int hour, int minute, int second) {
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * Stored as given; no check relates these current fields to year, month and day below.
     */
    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public int getHour() {
        return hour;
    }

    /**
     * Accepts any int, so callers must keep hour, minute and second in whatever range the receiver
     * expects.
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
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

    @Override
    public String toString() {
        // Printing all nine fields makes it easy to see which of the two date sets was filled and
        // which was left at 0.
        return "DeviceTimeSetting{" +
                "currentYear=" + currentYear +
                ", currentMonth=" + currentMonth +
                ", currentDay=" + currentDay +
                ", hour=" + hour +
                ", minute=" + minute +
                ", second=" + second +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                '}';
    }
}
