/*
 * Mutable holder for countdown state: a hasSetting flag, three int time fields, two boolean flags
 * and an ECountDownStatus. Setters store values as given. Nothing checks that currentTime stays
 * within total or settedTime, and nothing keeps the flags in step with the times.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ECountDownStatus;

public class CountDownData {
    /**
     * Defaults to false; the class neither sets nor clears it when the time fields change.
     */
    private boolean hasSetting;
    /**
     * Each time field is independent: setting total does not clamp or reset currentTime or
     * settedTime, so currentTime greater than total is accepted.
     */
    private int total;
    private int currentTime;
    private int settedTime;
    /**
     * currentFlag and settedFlag are separate booleans with no link to currentTime or settedTime;
     * both start false.
     */
    private boolean currentFlag;
    private boolean settedFlag;
    /**
     * Null until setStatus runs, so a fresh object returns null from getStatus and prints
     * status=null.
     */
    private ECountDownStatus status;

    public CountDownData() {
    }

    public boolean getHasSetting() {
        return hasSetting;
    }

    public void setHasSetting(boolean hasSetting) {
        this.hasSetting = hasSetting;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getSettedTime() {
        return settedTime;
    }

    public void setSettedTime(int settedTime) {
        this.settedTime = settedTime;
    }

    public boolean getCurrentFlag() {
        return currentFlag;
    }

    public void setCurrentFlag(boolean currentFlag) {
        this.currentFlag = currentFlag;
    }

    public boolean getSettedFlag() {
        return settedFlag;
    }

    public void setSettedFlag(boolean settedFlag) {
        this.settedFlag = settedFlag;
    }

    public ECountDownStatus getStatus() {
        return status;
    }

    public void setStatus(ECountDownStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CountDownData{" +
                "hasSetting=" + hasSetting +
                ", total=" + total +
                ", currentTime=" + currentTime +
                ", settedTime=" + settedTime +
                ", currentFlag=" + currentFlag +
                ", settedFlag=" + settedFlag +
                ", status=" + status +
                '}';
    }
}
