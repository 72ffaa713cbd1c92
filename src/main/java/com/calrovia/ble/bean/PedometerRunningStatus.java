/*
 * Carries the summary of one running session: elapsed time, steps, calories, heart rate, pitch,
 * speed and distance. It also keeps a list of RunningState entries. It extends
 * PedometerSportsStatus for dataType, reserved and sportsMode. Every field is set and read
 * separately, with no values derived from one another. Neither this class nor the base class shown
 * overrides equals, so instances compare by identity.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 户外跑步的状态详情、如计时、其他跑步参数
 * 
 */
public class PedometerRunningStatus extends PedometerSportsStatus {
    /**
     * These are the two state codes the class defines, 0x00 and 0x01. Nothing in this class reads
     * them.
     */
    public static final int STATE_INACTIVE = 0x00;
    public static final int STATE_ACTIVE = 0x01;
    private String deviceId;
    private String broadcastId;
    /**
     * This is a raw list of RunningState entries. The constructor creates it empty, and
     * setStateList can replace it with any list, including null.
     */
    private List stateList;
    private int runningTime;
    private int totalSteps;
    private float maxCalories;
    private int maxHeartRate;
    private int avgHeartRate;
    private int maxPitch;
    private int avgPitch;
    private float maxSpeed;
    private float avgSpeed;
    private int distance;

    public PedometerRunningStatus() {
        // The base constructor already sets RUNNING; it is set again here explicitly.
        this.sportsMode = PedometerSportsType.RUNNING;
        stateList = new ArrayList();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setMaxCalories(float maxCalories) {
        this.maxCalories = maxCalories;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public void addState(RunningState state) {
       // The list is re-created lazily, so adding still works after setStateList(null) has cleared
       // it.
       if(stateList==null){
    	   
    	   stateList=new ArrayList();
       }
       stateList.add(state);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStateList(List stateList) {
        // The given list is kept by reference, so later addState calls append to the caller's
        // list.
        this.stateList = stateList;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public List getStateList() {
        return stateList;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getRunningTime() {
        return runningTime;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setMaxPitch(int maxPitch) {
        this.maxPitch = maxPitch;
    }

    public float getMaxCalories() {
        return maxCalories;
    }

    public void setAvgPitch(int avgPitch) {
        this.avgPitch = avgPitch;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getMaxPitch() {
        return maxPitch;
    }

    public int getAvgPitch() {
        return avgPitch;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public int getDistance() {
        return distance;
    }

 
    @Override
    public String toString() {
    	// Also prints the inherited dataType, sportsMode and reserved fields, which are readable
    	// here because the base class declares them protected.
    	return "PedometerRunningStatus [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList="
				+ stateList + ", runningTime=" + runningTime + ", totalSteps=" + totalSteps + ", maxCalories="
				+ maxCalories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxPitch="
				+ maxPitch + ", avgPitch=" + avgPitch + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed
				+ ", distance=" + distance + ", dataType=" + dataType + ", sportsMode=" + sportsMode + ", reserved="
				+ reserved + "]";
    }

}
