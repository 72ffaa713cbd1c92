package com.veryfit.multi.entity;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a day's activity totals (steps, kcal, m).
 */
public class SportData {

    public int month;
    public int day;
    public int totalStepCount;
    public int totalCalory;
    public int totalDistance;

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public int getTotalCalory() {
        return totalCalory;
    }

    public int getTotalDistance() {
        return totalDistance;
    }
}
