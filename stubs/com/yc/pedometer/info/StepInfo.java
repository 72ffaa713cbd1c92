package com.yc.pedometer.info;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): a stored day's step total (date yyyyMMdd, distance km, calories kcal).
 */
public class StepInfo {

    public String date;
    public int step;
    public float distance;
    public int calories;

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }
}
