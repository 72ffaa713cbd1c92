package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;

import java.util.Arrays;

/**
 * One alarm of the band: type, on/off, time, repeat days (7 flags, Monday first, each 0 or 1),
 * vibration time in seconds and an optional text shown on the band.
 */
public class Alarm {
    private byte type;
    private SwithMode opened = SwithMode.OFF;
    private byte hour;
    private byte munite;
    private byte[] repeat = new byte[7];
    private byte vibrationTime;
    private String content;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public SwithMode getOpened() {
        return opened;
    }

    public void setOpened(SwithMode opened) {
        this.opened = opened;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMunite() {
        return munite;
    }

    public void setMunite(byte munite) {
        this.munite = munite;
    }

    public byte[] getRepeat() {
        return repeat;
    }

    public void setRepeat(byte[] repeat) {
        this.repeat = repeat;
    }

    public byte getVibrationTime() {
        return vibrationTime;
    }

    public void setVibrationTime(byte vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Alarm{" +
                "type=" + type +
                ", opened=" + opened +
                ", hour=" + hour +
                ", munite=" + munite +
                ", repeat=" + Arrays.toString(repeat) +
                ", vibrationTime=" + vibrationTime +
                ", content='" + content + '\'' +
                '}';
    }
}
