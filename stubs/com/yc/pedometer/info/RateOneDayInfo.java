package com.yc.pedometer.info;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): a day's heart rate (last and average bpm).
 */
public class RateOneDayInfo {

    public int rate;
    public int verageRate;

    public int getRate() {
        return rate;
    }

    public int getVerageRate() {
        return verageRate;
    }
}
