/*
 * Mutable holder of an NTStatus from NightTurnWristOperate, an open flag, a current level and a
 * defaultLevel, a start and an end TimeData, and a supportCustomTime flag. All seven fields are
 * set only through setters and read back as stored.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.NightTurnWristOperate.NTStatus;

public class NightTurnWristeData {
    /**
     * Stored independently of startTime and endTime; nothing clears or checks the times when this
     * flag is false.
     */
    private boolean supportCustomTime;
    private NTStatus status;
    private boolean open;
    private int level;
    /**
     * Kept apart from level, so setting level never changes defaultLevel, nor the reverse.
     */
    private int defaultLevel;
    private TimeData startTime;
    private TimeData endTime;

    /**
     * Both TimeData fields start null, the booleans false and the levels 0; toString then shows
     * the times as "null".
     */
    public NightTurnWristeData() {
    }

    public boolean getSupportCustomTime() {
        return supportCustomTime;
    }

    public void setSupportCustomTime(boolean supportCustomTime) {
        this.supportCustomTime = supportCustomTime;
    }

    public NTStatus getStatus() {
        return status;
    }

    public void setStatus(NTStatus status) {
        this.status = status;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDefaultLevel() {
        return defaultLevel;
    }

    public void setDefaultLevel(int defaultLevel) {
        this.defaultLevel = defaultLevel;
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

    @Override
    public String toString() {
        return "NightTurnWristeData{" +
                "supportCustomTime=" + supportCustomTime +
                ", status=" + status +
                ", open=" + open +
                ", level=" + level +
                ", defaultLevel=" + defaultLevel +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
