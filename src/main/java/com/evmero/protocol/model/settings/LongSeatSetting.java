/*
 * Holds a reminder configuration made up of a start hour, an end hour, an interval, a step
 * threshold, a sensitivity and an on/off flag. All values are plain ints stored by the setters
 * without any range or ordering checks.
 */
package com.evmero.protocol.model.settings;

public class LongSeatSetting {
    private int startHour;
    private int endHour;
    private int interval;
    private int stepThreshold;
    private int sensitivity;
    private boolean open;

    /**
     * Every int starts at 0 and open starts false, so a fresh instance has equal start and end
     * hours.
     */
    public LongSeatSetting() {
    }

    public int getStartHour() {
        return startHour;
    }

    /**
     * Start and end are not compared; a start of 22 with an end of 6 is stored unchanged, and any
     * wrap past midnight is left to the code that reads them.
     */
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

    /**
     * Zero or negative values are accepted here and in the step threshold and sensitivity setters.
     */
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

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "LongSeatSetting{" +
                "startHour=" + startHour +
                ", endHour=" + endHour +
                ", interval=" + interval +
                ", stepThreshold=" + stepThreshold +
                ", sensitivity=" + sensitivity +
                ", open=" + open +
                '}';
    }
}
