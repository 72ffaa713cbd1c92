package com.pelrerex.sdk.core.heartbreath.domain;

/** A session's per-minute records: breath rate, heart rate, status, status value, and (material 3) temperature x100 and humidity. */
public class Detail {
    private int[] breathRate;
    private int[] heartRate;
    private int[] status;
    private int[] statusValue;
    private int[] eTemp;
    private int[] eHumidity;

    /** Replaces a missing column by zeros as long as the longest one, so the algorithm gets arrays of one length. */
    public void checkArray() {
        int len = 0;
        for (int[] a : new int[][]{breathRate, heartRate, status, statusValue}) {
            if (a != null) {
                len = Math.max(len, a.length);
            }
        }
        if (breathRate == null) breathRate = new int[len];
        if (heartRate == null) heartRate = new int[len];
        if (status == null) status = new int[len];
        if (statusValue == null) statusValue = new int[len];
    }

    public int[] getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(int[] breathRate) {
        this.breathRate = breathRate;
    }

    public int[] getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int[] heartRate) {
        this.heartRate = heartRate;
    }

    public int[] getStatus() {
        return status;
    }

    public void setStatus(int[] status) {
        this.status = status;
    }

    public int[] getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(int[] statusValue) {
        this.statusValue = statusValue;
    }

    public void seteTemp(int[] eTemp) {
        this.eTemp = eTemp;
    }

    public void seteHumidity(int[] eHumidity) {
        this.eHumidity = eHumidity;
    }
}
