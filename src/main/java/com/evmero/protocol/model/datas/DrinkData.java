/*
 * Mutable record of one drink entry: start and end TimeData, an int duration and a warning flag.
 */
package com.evmero.protocol.model.datas;

public class DrinkData {
    /**
     * Both TimeData fields are held by reference and are null until set; toString prints them
     * through string concatenation, which shows null for an unset field.
     */
    private TimeData startTime;
    private TimeData endTime;
    /**
     * Stored as given and not computed from startTime and endTime, so the three values can
     * disagree if they are set inconsistently.
     */
    private int duration;
    /**
     * Defaults to false and is not derived from duration.
     */
    private boolean warning;

    public DrinkData() {
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeData startTime) {
        this.startTime = startTime;
    }

    public TimeData getEndTime() {
        return endTime;
    }

    public void setEndTime(TimeData endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean getWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    @Override
    public String toString() {
        return "DrinkData{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", duration=" + duration +
                ", warning=" + warning +
                '}';
    }
}
