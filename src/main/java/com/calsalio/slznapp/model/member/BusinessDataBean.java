/*
 * Groups four label beans, one per business area, each with a getter and setter. Any of them is
 * null until set, so readers must check before use. A BeautyDataBean's isEmpty only tells whether
 * a present label has a score or result; it says nothing about a missing one.
 */
package com.calsalio.slznapp.model.member;

import java.io.Serializable;

/** The business labels of a member: sleep, beauty, health and motion. */
public class BusinessDataBean implements Serializable {
    private SleepDataBean sleepData;
    private BeautyDataBean beautyData;
    private HealthDataBean healthData;
    private MotionDataBean motionData;

    public SleepDataBean getSleepData() {
        return sleepData;
    }

    public void setSleepData(SleepDataBean sleepData) {
        this.sleepData = sleepData;
    }

    public BeautyDataBean getBeautyData() {
        return beautyData;
    }

    public void setBeautyData(BeautyDataBean beautyData) {
        this.beautyData = beautyData;
    }

    public HealthDataBean getHealthData() {
        return healthData;
    }

    public void setHealthData(HealthDataBean healthData) {
        this.healthData = healthData;
    }

    public MotionDataBean getMotionData() {
        return motionData;
    }

    public void setMotionData(MotionDataBean motionData) {
        this.motionData = motionData;
    }

}
