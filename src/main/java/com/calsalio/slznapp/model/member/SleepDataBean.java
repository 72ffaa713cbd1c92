/*
 * Holds a sleep label name and the heart and breath rates, all as text, each null until set. Rates
 * are not parsed here, so a reader needing numbers must parse them and handle null or empty
 * values.
 */
package com.calsalio.slznapp.model.member;

import java.io.Serializable;

/** A member's sleep label and last rates. */
public class SleepDataBean implements Serializable {
    private String lableName;
    private String heartRate;
    private String breathRate;

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(String breathRate) {
        this.breathRate = breathRate;
    }

}
