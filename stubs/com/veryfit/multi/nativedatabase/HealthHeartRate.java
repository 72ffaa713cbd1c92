package com.veryfit.multi.nativedatabase;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a stored day's heart rate (resting bpm).
 */
public class HealthHeartRate {

    public int month;
    public int day;
    public int silentHeart;

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSilentHeart() {
        return silentHeart;
    }
}
