package com.pelrerex.sdk.core.heartbreath.domain;

/** One monitoring session kept by a RestOn monitor: its start (s), its one-minute record count and how it stopped. */
public class Summary {
    private int startTime;
    private int recordCount;
    private byte stopMode;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public void setStopMode(byte stopMode) {
        this.stopMode = stopMode;
    }

    @Override
    public String toString() {
        return "Summary{startTime=" + startTime + ", recordCount=" + recordCount + ", stopMode=" + stopMode + "}";
    }
}
