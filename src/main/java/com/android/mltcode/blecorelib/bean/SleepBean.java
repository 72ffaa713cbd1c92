/*
 * Summarises a run of Sleep segments. addSleep keeps the first segment's start and the latest
 * segment's end, and adds each segment's length to a light, deep or wake total. sleepTimeSum
 * counts light and deep minutes but not wake minutes, and the text getters render these totals as
 * HH:mm. getStartTime and getEndTime convert the kept range to epoch milliseconds the same way
 * Sleep does.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SleepMode;
import com.android.mltcode.blecorelib.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SleepBean {

    private String date;

    private int lightSleepTime;
    private int deepSleepTime;
    private int wakeupTime;
    private int sleepTimeSum;
    private int startTimestamps;
    private int endTimestamps;

    /**
     * Returns the minutes from sTime to eTime, wrapping past midnight. For example, 1350 to 30
     * gives 1440 - 1350 + 30 = 120, and equal values give 0.
     */
    private int calcDuration(int sTime, int eTime) {
        int duration = 0;
        if (sTime > eTime) {
            duration = 60 * 24 - sTime + duration + eTime;
        } else {
            duration = eTime - sTime;
        }
        return duration;
    }


    private List<Sleep> sleepList = new ArrayList<>();

    public SleepBean() {

    }

    public String getDate() {
        return date;
    }

    /**
     * This feeds the light-sleep total as well as the overall sum; addSleep calls it for LIGHT
     * segments.
     */
    public void addSleepTime(int sleepTime) {
        this.lightSleepTime += sleepTime;
        this.sleepTimeSum += sleepTime;
    }


    /**
     * Segments must be added in time order, because the start is taken only while the list is
     * empty and the end is overwritten on every call. Example: LIGHT 1380 to 60 followed by DEEP
     * 60 to 180 leaves start 1380, end 180, light 120, deep 120 and sum 240. A segment of any
     * other mode is still listed but adds to no total.
     */
    public void addSleep(Sleep sleep) {
        if (sleepList.size() == 0) {
            setStartTimestamps(sleep.getStartTimestamps());
        }
        setEndTimestamps(sleep.getEndTimestamps());

        if(sleep.getMode() == SleepMode.DEEP){
            addDeepSleepTime(calcDuration(sleep.getStartTimestamps(), sleep.getEndTimestamps()));
        }
        if(sleep.getMode() == SleepMode.LIGHT){
            addSleepTime(calcDuration(sleep.getStartTimestamps(), sleep.getEndTimestamps()));
        }
        if(sleep.getMode() == SleepMode.WAKE){
            addWakeupTime(calcDuration(sleep.getStartTimestamps(), sleep.getEndTimestamps()));
        }

        sleepList.add(sleep);
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Hours are not capped at 24, so 1500 minutes print as 25:00.
     */
    public String getLightSleepTimeText() {
        return String.format("%02d:%02d", lightSleepTime / 60, lightSleepTime % 60);
    }

    public void addDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime += deepSleepTime;
        this.sleepTimeSum += deepSleepTime;
    }

    public String getDeepSleepTimeText() {
        return String.format("%02d:%02d", deepSleepTime / 60, deepSleepTime % 60);
    }

    /**
     * Wake minutes are kept apart and never enter sleepTimeSum.
     */
    public void addWakeupTime(int wakeupSleepTime) {
        this.wakeupTime += wakeupSleepTime;
    }

    public String getWakeupTimeText() {
        return String.format("%02d:%02d", wakeupTime / 60, wakeupTime % 60);
    }

    public void setStartTimestamps(int startTimestamps) {
        this.startTimestamps = startTimestamps;
    }

    public String getSleepTimeSumText() {
        return String.format("%02d:%02d", sleepTimeSum / 60, sleepTimeSum % 60);
    }

    public void setEndTimestamps(int endTimestamps) {
        this.endTimestamps = endTimestamps;
    }

    public long getStartTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return simpleDateFormat.parse(String.format("%s %02d:%02d", DateUtils.previousDay(date, startTimestamps),
                    startTimestamps / 60, startTimestamps % 60)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Returns 0 when the formatted date and time cannot be parsed.
     */
    public long getEndTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return simpleDateFormat.parse(String.format("%s %02d:%02d", DateUtils.previousDay(date, endTimestamps),
                    endTimestamps / 60, endTimestamps % 60)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public List<Sleep> getSleepList() {
        return sleepList;
    }

    @Override
    public String toString() {
        return "SleepBean{" +
                "date='" + date + '\'' +
                ", lightSleepTime=" + lightSleepTime +
                ", deepSleepTime=" + deepSleepTime +
                ", wakeupTime=" + wakeupTime +
                ", sleepTimeSum=" + sleepTimeSum +
                ", sTime=" + startTimestamps +
                ", eTime=" + endTimestamps +
                ", sleepList=" + sleepList +
                '}';
    }
}
