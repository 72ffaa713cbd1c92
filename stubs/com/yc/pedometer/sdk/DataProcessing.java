package com.yc.pedometer.sdk;

import android.content.Context;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): turns the band's synced bytes into step, sleep and rate events. No band is present here, so no bytes arrive
 * and the listeners are only kept.
 */
public class DataProcessing {

    private static DataProcessing instance;
    private StepChangeListener stepListener;
    private SleepChangeListener sleepListener;
    private RateChangeListener rateListener;

    public static synchronized DataProcessing getInstance(Context context) {
        if (instance == null) {
            instance = new DataProcessing();
        }
        return instance;
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        this.stepListener = listener;
    }

    public void setOnSleepChangeListener(SleepChangeListener listener) {
        this.sleepListener = listener;
    }

    public void setOnRateListener(RateChangeListener listener) {
        this.rateListener = listener;
    }
}
