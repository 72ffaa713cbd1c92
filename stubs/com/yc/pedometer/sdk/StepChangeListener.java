package com.yc.pedometer.sdk;

import com.yc.pedometer.info.StepOneDayAllInfo;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): steps synced or counted.
 */
public interface StepChangeListener {

    void onStepChange(StepOneDayAllInfo info);
}
