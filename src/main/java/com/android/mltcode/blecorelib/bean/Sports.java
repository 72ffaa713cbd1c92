package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SportsMode;

/**
 * One sports record: minute of the day it started (timestamps), kind, duration in minutes, steps,
 * distance (m) and calories.
 */
public class Sports {
    private int timestamps;
    private SportsMode mode;
    private int sportsTime;
    private int step;
    private int distance;
    private int calorie;

    public int getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(int timestamps) {
        this.timestamps = timestamps;
    }

    public SportsMode getMode() {
        return mode;
    }

    public void setMode(SportsMode mode) {
        this.mode = mode;
    }

    public int getSportsTime() {
        return sportsTime;
    }

    public void setSportsTime(int sportsTime) {
        this.sportsTime = sportsTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    @Override
    public String toString() {
        return "Sports{" +
                "timestamps=" + timestamps +
                ", mode=" + mode +
                ", sportsTime=" + sportsTime +
                ", step=" + step +
                ", distance=" + distance +
                ", calorie=" + calorie +
                '}';
    }
}
