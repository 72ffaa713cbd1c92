package com.veryfit.multi.nativedatabase;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a stored day's sport totals (steps, kcal, m).
 */
public class HealthSport {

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
