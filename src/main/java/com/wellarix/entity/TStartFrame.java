/*
 * Holds cycle count, interval and flags as ints and a start time as a long, with plain accessors
 * and no range checks.
 */
package com.wellarix.entity;

public class TStartFrame {

    private int cycleCount;

    private int interval;

    /**
     * long, so values beyond the int range fit.
     */
    private long startTime;

    private int flags;

    public int getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

}
