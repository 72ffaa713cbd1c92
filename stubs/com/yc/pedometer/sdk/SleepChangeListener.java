package com.yc.pedometer.sdk;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): sleep data synced.
 */
public interface SleepChangeListener {

    void onSleepChange();
}
