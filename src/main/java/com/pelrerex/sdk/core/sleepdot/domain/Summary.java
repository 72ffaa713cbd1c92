package com.pelrerex.sdk.core.sleepdot.domain;

/** One night's record on the pad: its start (s), how many one-minute records it holds, how it stopped. */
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
}
