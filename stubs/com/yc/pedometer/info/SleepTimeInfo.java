package com.yc.pedometer.info;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): one night's sleep (minutes; begin/end as minutes of the day; per-segment status, duration and time point).
 */
public class SleepTimeInfo {

    public int sleepTotalTime;
    public int deepTime;
    public int lightTime;
    public int awakeCount;
    public int beginTime;
    public int endTime;
    public int[] sleepStatueArray = new int[0];
    public int[] durationTimeArray = new int[0];
    public int[] timePointArray = new int[0];

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int[] getSleepStatueArray() {
        return sleepStatueArray;
    }

    public int[] getDurationTimeArray() {
        return durationTimeArray;
    }

    public int[] getTimePointArray() {
        return timePointArray;
    }
}
