/*
 * Holds a time-window setting made up of an on/off flag, start and end TimeData values and an
 * integer level. The TimeData objects are held by reference, and no ordering between start and end
 * is enforced.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.datas.TimeData;

public class NightTurnWristSetting {
    private boolean open;
    private TimeData startTime;
    private TimeData endTime;
    private int level;

    /**
     * Both TimeData fields start null and level starts at 0.
     */
    public NightTurnWristSetting() {
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    /**
     * Stores the caller's TimeData reference itself, so later changes to that object show through
     * getStartTime; the same holds for the end time.
     */
    public void setStartTime(TimeData startTime) {
        this.startTime = startTime;
    }

    public TimeData getEndTime() {
        return endTime;
    }

    public void setEndTime(TimeData endTime) {
        this.endTime = endTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // Relies on TimeData's own toString for the two times and prints null for an unset one.
        return "NightTurnWristSetting{" +
                "open=" + open +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", level=" + level +
                '}';
    }
}
