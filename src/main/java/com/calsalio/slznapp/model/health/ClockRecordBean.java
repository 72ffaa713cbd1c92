/*
 * Holds one record of clock data: day and count totals, a value measured against a target, a date,
 * start and end time strings and a list of image strings, as plain fields without logic.
 */
package com.calsalio.slznapp.model.health;

import java.util.List;

public class ClockRecordBean {

    private int clockDays;
    private int clockCount;
    /**
     * clockValue and clockTarget are doubles with no check on how they relate, so a value above
     * the target, or a target of 0, is stored as is.
     */
    private double clockValue;
    private double clockTarget;
    private String clockDate;
    private String clockStartTime;
    private String clockEndTime;
    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through getClockImages(); the field is null until set.
     */
    private List<String> clockImages;

    public int getClockDays() {
        return clockDays;
    }

    public void setClockDays(int clockDays) {
        this.clockDays = clockDays;
    }

    public int getClockCount() {
        return clockCount;
    }

    public void setClockCount(int clockCount) {
        this.clockCount = clockCount;
    }

    public double getClockValue() {
        return clockValue;
    }

    public void setClockValue(double clockValue) {
        this.clockValue = clockValue;
    }

    public double getClockTarget() {
        return clockTarget;
    }

    public void setClockTarget(double clockTarget) {
        this.clockTarget = clockTarget;
    }

    public String getClockDate() {
        return clockDate;
    }

    public void setClockDate(String clockDate) {
        this.clockDate = clockDate;
    }

    public String getClockStartTime() {
        return clockStartTime;
    }

    public void setClockStartTime(String clockStartTime) {
        this.clockStartTime = clockStartTime;
    }

    public String getClockEndTime() {
        return clockEndTime;
    }

    public void setClockEndTime(String clockEndTime) {
        this.clockEndTime = clockEndTime;
    }

    public List<String> getClockImages() {
        return clockImages;
    }

    public void setClockImages(List<String> clockImages) {
        this.clockImages = clockImages;
    }
}
