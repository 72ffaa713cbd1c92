package com.veryfit.multi.nativedatabase;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a stored night's sleep (minutes, end hour and minute).
 */
public class healthSleep {

    public int month;
    public int day;
    public int totalSleepMinutes;
    public int deepSleepMinutes;
    public int lightSleepMinutes;
    public int sleepEndedTimeH;
    public int sleepEndedTimeM;

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTotalSleepMinutes() {
        return totalSleepMinutes;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public int getSleepEndedTimeH() {
        return sleepEndedTimeH;
    }

    public int getSleepEndedTimeM() {
        return sleepEndedTimeM;
    }
}
