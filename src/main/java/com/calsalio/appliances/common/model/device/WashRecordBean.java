/*
 * Describes one washing record: its id, mode, water temperature, power, water use, start time and
 * duration. Every value is an int except the start time. toString prints every field, which suits
 * logging.
 */
package com.calsalio.appliances.common.model.device;

import java.io.Serializable;

/**
 * @Description 洗衣记录bean
 */
public class WashRecordBean implements Serializable {

    /**
     * waterTemp : 0
     * power : 0
     * mode : 1
     * waterConsume : 60
     * washId : 0
     * startTime : 20170627151500
     * useTime : 60
     */

    private int washId;

    /**
     * The sample record uses mode 1; this class gives no mapping from mode numbers to their
     * meaning.
     */
    private int mode;

    private int waterTemp;

    private int power;

    private int waterConsume;

    /**
     * The sample value is a fourteen-digit timestamp string, which would overflow an int, so it is
     * kept as text and is never parsed here.
     */
    private String startTime;

    /**
     * In the sample, useTime is 60 and waterConsume is also 60; this class fixes no unit for
     * either.
     */
    private int useTime;

    public int getMode() {
        return mode;
    }

    public int getPower() {
        return power;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUseTime() {
        return useTime;
    }

    public int getWashId() {
        return washId;
    }

    public int getWaterConsume() {
        return waterConsume;
    }

    public int getWaterTemp() {
        return waterTemp;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public void setWashId(int washId) {
        this.washId = washId;
    }

    public void setWaterConsume(int waterConsume) {
        this.waterConsume = waterConsume;
    }

    public void setWaterTemp(int waterTemp) {
        this.waterTemp = waterTemp;
    }

    @Override
    public String toString() {
        return "WashRecordBean{" +
                "washId=" + washId +
                ", mode=" + mode +
                ", waterTemp=" + waterTemp +
                ", power=" + power +
                ", waterConsume=" + waterConsume +
                ", startTime='" + startTime + '\'' +
                ", useTime=" + useTime +
                '}';
    }
}
