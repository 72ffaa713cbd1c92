package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;

import java.util.Arrays;

/**
 * Long-sit reminder: on/off, the period of the day, repeat days (7 flags, each 0 or 1) and the
 * sitting time in minutes after which the band reminds.
 */
public class Longsit {
    private SwithMode mode = SwithMode.OFF;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private byte[] repeat = new byte[7];
    private int duration;

    public SwithMode getMode() {
        return mode;
    }

    public void setMode(SwithMode mode) {
        this.mode = mode;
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

    public byte[] getRepeat() {
        return repeat;
    }

    public void setRepeat(byte[] repeat) {
        this.repeat = repeat;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "Longsit{" +
                "mode=" + mode +
                ", start=" + startHour + ":" + startMin +
                ", end=" + endHour + ":" + endMin +
                ", repeat=" + Arrays.toString(repeat) +
                ", duration=" + duration +
                '}';
    }
}
