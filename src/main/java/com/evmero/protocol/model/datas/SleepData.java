/*
 * Mutable holder of quality, wake count, level, three durations, a sleepLine string, sleepDown and
 * sleepUp stamps and a date string. One static helper, toDate, turns a TimeData into a
 * java.util.Date. The fields are plain storage with no checks; toDate is the only logic, and it
 * reads a TimeData only through its getDateAndClock string.
 */
package com.evmero.protocol.model.datas;

import java.util.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SleepData {
    private int sleepQuality;
    private int wakeCount;
    private int sleepLevel;
    private int deepSleepTime;
    private int lowSleepTime;
    /**
     * Stored separately; nothing here computes it from deepSleepTime and lowSleepTime or checks
     * that they add up.
     */
    private int allSleepTime;
    /**
     * An opaque String held as given.
     */
    private String sleepLine;
    private TimeData sleepDown;
    private TimeData sleepUp;
    private String date;

    public SleepData() {
    }

    /**
     * date is not a parameter, so it stays null until setDate runs.
     */
    public SleepData(int sleepQuality, int wakeCount, int sleepLevel, int deepSleepTime, int lowSleepTime, int allSleepTime, String sleepLine, TimeData sleepDown, TimeData sleepUp) {
        this.sleepQuality = sleepQuality;
        this.wakeCount = wakeCount;
        this.sleepLevel = sleepLevel;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
        this.allSleepTime = allSleepTime;
        this.sleepLine = sleepLine;
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public void setWakeCount(int wakeCount) {
        this.wakeCount = wakeCount;
    }

    public int getSleepLevel() {
        return sleepLevel;
    }

    public void setSleepLevel(int sleepLevel) {
        this.sleepLevel = sleepLevel;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public void setLowSleepTime(int lowSleepTime) {
        this.lowSleepTime = lowSleepTime;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public void setAllSleepTime(int allSleepTime) {
        this.allSleepTime = allSleepTime;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public void setSleepLine(String sleepLine) {
        this.sleepLine = sleepLine;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public void setSleepDown(TimeData sleepDown) {
        this.sleepDown = sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(TimeData sleepUp) {
        this.sleepUp = sleepUp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The time as a Date; null when it does not form a real date.
     */
    public static Date toDate(TimeData time) {
        // Only ParseException is caught; with a null time, the getDateAndClock call throws
        // NullPointerException out of the method.
        try {
            // A fresh SimpleDateFormat on each call avoids sharing one instance across threads,
            // which that class does not support; it parses in the default time zone and locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Strict parsing rejects out-of-range fields such as a minute of 60 or a month of 13,
            // so the method returns null instead of rolling them into the next hour or year.
            format.setLenient(false);
            // parse(String) reads from the start and ignores trailing text, so a string with extra
            // characters after the minutes still parses.
            return format.parse(time.getDateAndClock());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "SleepData{" +
                "sleepQuality=" + sleepQuality +
                ", wakeCount=" + wakeCount +
                ", sleepLevel=" + sleepLevel +
                ", deepSleepTime=" + deepSleepTime +
                ", lowSleepTime=" + lowSleepTime +
                ", allSleepTime=" + allSleepTime +
                ", sleepLine=" + sleepLine +
                ", sleepDown=" + sleepDown +
                ", sleepUp=" + sleepUp +
                ", date=" + date +
                '}';
    }
}
