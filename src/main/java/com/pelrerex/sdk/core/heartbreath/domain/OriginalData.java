package com.pelrerex.sdk.core.heartbreath.domain;

/** A raw-signal packet and the breath and heart rates the filter made of it (unset when the packet was empty). */
public class OriginalData {
    private byte[] rawData;
    private float[] breathRate;
    private float[] heartRate;

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public float[] getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(float[] breathRate) {
        this.breathRate = breathRate;
    }

    public float[] getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(float[] heartRate) {
        this.heartRate = heartRate;
    }
}
