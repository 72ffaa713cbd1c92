/*
 * Mutable settings holder that pairs an LSStatus from LongSeatOperater with an open flag and five
 * int settings: start and end hour, interval, stepThreshold and sensitivity. Values go in only
 * through setters and come back unchanged. No field is range-checked or tied to another.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.LongSeatOperater.LSStatus;

public class LongSeatData {
    private LSStatus status;
    private boolean open;
    /**
     * startHour and endHour are plain ints with no bound or ordering check, so a start hour later
     * than the end hour is stored as given.
     */
    private int startHour;
    private int endHour;
    private int interval;
    private int stepThreshold;
    private int sensitivity;

    /**
     * Until set, status is null, open is false and every int is 0.
     */
    public LongSeatData() {
    }

    public LSStatus getStatus() {
        return status;
    }

    public void setStatus(LSStatus status) {
        this.status = status;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStepThreshold() {
        return stepThreshold;
    }

    public void setStepThreshold(int stepThreshold) {
        this.stepThreshold = stepThreshold;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public String toString() {
        return "LongSeatData{" +
                "status=" + status +
                ", open=" + open +
                ", startHour=" + startHour +
                ", endHour=" + endHour +
                ", interval=" + interval +
                ", stepThreshold=" + stepThreshold +
                ", sensitivity=" + sensitivity +
                '}';
    }
}
