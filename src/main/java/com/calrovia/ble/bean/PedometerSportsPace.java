/*
 * Holds a batch of pace values for one sports session. It carries device and broadcast ids, a utc
 * time, upload counters, a data type and a sports mode that defaults to RUNNING. Unlike the other
 * data batches, it keeps utc only as a number, with no Date kept in step. It does not override
 * equals, so instances compare by identity.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动过程中，步频数据
 */
public class PedometerSportsPace {
    private String deviceId;
    private String broadcastId;
    private long utc;
    private int deltaUtc;
    private int remainCount;
    private int currentUploadingCount;
    /**
     * This is a raw list; addPace autoboxes each int, so the elements are Integer objects.
     */
    private List paces;
    protected int dataType;
    private PedometerSportsType sportsMode;

    public PedometerSportsPace() {
        this.paces = new ArrayList();
        this.sportsMode = PedometerSportsType.RUNNING;
    }

    public long getUtc() {
        return utc;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setUtc(long utc) {
        // Only the number is stored; no Date is derived from it here.
        this.utc = utc;
    }

    public void setSportsMode(PedometerSportsType sportsMode) {
        this.sportsMode = sportsMode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPaces(List paces) {
        // The given list is kept by reference, so later addPace calls append to the caller's list.
        this.paces = paces;
    }

    public int getDeltaUtc() {
        return deltaUtc;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setCurrentUploadingCount(int currentUploadingCount) {
        this.currentUploadingCount = currentUploadingCount;
    }

    public int getCurrentUploadingCount() {
        return currentUploadingCount;
    }

    public void addPace(int pace) {
        // Appends to whatever list is current: the one created in the constructor, or the one set
        // through setPaces.
        this.paces.add(pace);
    }

    public List getPaces() {
        return paces;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public int getDataType() {
        return dataType;
    }

    public PedometerSportsType getSportsMode() {
        return sportsMode;
    }

    @Override
    public String toString() {
        return "PedometerSportsPace [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc=" + utc + ", deltaUtc="
                + deltaUtc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount + ", paces=" + paces
                + ", dataType=" + dataType + ", sportsMode=" + sportsMode + "]";
    }
}
