/*
 * Describes one sleep segment as a date string, a SleepMode, and start and end points given as
 * minutes of the day. getStartTime and getEndTime turn a minute value into epoch milliseconds.
 * They format the date returned by DateUtils.previousDay together with HH:mm and parse the result
 * in the default time zone. getModeTime gives the length of the segment as HH:mm.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SleepMode;
import com.android.mltcode.blecorelib.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Sleep implements Serializable {

    private String date;//日期
    private SleepMode mode;
    private int startTimestamps;
    private int endTimestamps;

    public long getEndTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // For an endTimestamps of 450 the time part is 07:30. If parsing fails, the method
            // returns 0 rather than throwing.
            return simpleDateFormat.parse(String.format("%s %02d:%02d", DateUtils.previousDay(date, endTimestamps), endTimestamps / 60, endTimestamps % 60)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    protected int getEndTimestamps() {
        return endTimestamps;
    }

    public SleepMode getMode() {
        return mode;
    }

    public long getStartTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return simpleDateFormat.parse(String.format("%s %02d:%02d", DateUtils.previousDay(date, startTimestamps), startTimestamps / 60, startTimestamps % 60)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getModeTime() {
        int duration = 0;
        if (startTimestamps > endTimestamps) {
            // A start later than the end means the segment crosses midnight. For example, start
            // 1380 (23:00) and end 420 (07:00) give 1440 - 1380 + 420 = 480, shown as 08:00; equal
            // values give 00:00.
            duration = 60 * 24 - startTimestamps + duration + endTimestamps;
        } else {
            duration = endTimestamps - startTimestamps;
        }
        return String.format("%02d:%02d", duration / 60, duration % 60);
    }


    protected String getDate() {
        return date;
    }

    /**
     * SleepBean.addSleep reads this value, together with getEndTimestamps, to set its own range
     * and totals.
     */
    protected int getStartTimestamps() {
        return startTimestamps;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTimestamps(int endTime) {
        this.endTimestamps = endTime;
    }

    public void setMode(SleepMode mode) {
        this.mode = mode;
    }

    public void setStartTimestamps(int startTime) {
        this.startTimestamps = startTime;
    }

    @Override
    public String toString() {
        return "Sleep{" +
                "mode=" + mode +
                ", startTimestamps=" + startTimestamps +
                ", endTimestamps=" + endTimestamps +
                '}';
    }
}
