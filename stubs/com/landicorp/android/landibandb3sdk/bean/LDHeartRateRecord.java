package com.landicorp.android.landibandb3sdk.bean;

/**
 * Stand-in for the Landicorp B3 band SDK (com.landicorp, a proprietary jar no registry serves): one stored heart-rate reading.
 */
public class LDHeartRateRecord {

    private final int heartRate;

    public LDHeartRateRecord(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
