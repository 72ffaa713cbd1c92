package com.pelrerex.sdk.core.sleepdot.domain;

/** The pad's sleep state and wake-up state as the device reports them. */
public class SleepStatus {
    private byte sleepStatus;
    private byte wakeupStatus;

    public void setSleepStatus(byte sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setWakeupStatus(byte wakeupStatus) {
        this.wakeupStatus = wakeupStatus;
    }
}
