package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;

/**
 * Do-not-disturb period: on/off and start and end time.
 */
public class NotRemind {
    private SwithMode opened = SwithMode.OFF;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;

    public SwithMode getOpened() {
        return opened;
    }

    public void setOpened(SwithMode opened) {
        this.opened = opened;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    @Override
    public String toString() {
        return "NotRemind{" +
                "opened=" + opened +
                ", start=" + startHour + ":" + startMin +
                ", end=" + endHour + ":" + endMin +
                '}';
    }
}
