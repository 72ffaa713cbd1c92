package com.yc.pedometer.sdk;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): a heart-rate reading.
 */
public interface RateChangeListener {

    void onRateChange(int rate, int status);
}
