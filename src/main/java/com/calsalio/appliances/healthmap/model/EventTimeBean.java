/*
 * Serializable holder for one time span of an event, with its own selection flag for the period
 * page; accessors only read and write fields.
 */
package com.calsalio.appliances.healthmap.model;

import java.io.Serializable;

/**
 * One time span of an event, in milliseconds; selected marks the span picked on the period page.
 */
public class EventTimeBean implements Serializable {
    private long startTime;
    private long endTime;
    /**
     * Stored on its own: setting start or end does not change it.
     */
    private long duration;
    /**
     * False on a new bean until a page sets it.
     */
    private boolean selected;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
