/*
 * Holds one body building session's summary from a pedometer: duration, total calories, heart
 * rates and a list of SportsWalkingState entries. The constructor fixes the inherited sportsMode
 * to BODY_BUILDING, so every instance reports that sport through PedometerSportsStatus. Fields
 * marked deprecated can still be set, but the shown code reads them back only in toString.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class BodyBuildingData extends PedometerSportsStatus{
	/**
	 * Record version values: the first version is 0 and the second is 1.
	 */
	public static final int MODE_FIRST = 0; //第一版本
    public static final int MODE_SECOND = 1; //第二版本
	/**
	 * The class keeps its own copies of the identifiers, because it extends PedometerSportsStatus
	 * rather than BaseDeviceData.
	 */
	private String deviceId;
    private String broadcastId;
    //运动状态列表
    private List stateList = new ArrayList();
    //总运动时长(秒)
	private int sportTime;
	//总步数
    @Deprecated
	private int totalSteps;
	//消耗总卡路里(千卡)
	private float totalCalories;
	/**
	 * Both heart rates are plain ints with no unit given here, and both stay 0 until set.
	 */
	private int maxHeartRate,avgHeartRate;
	//最大速度
    @Deprecated
	private float maxSpeed;
	//平均速度
    @Deprecated
	private float avgSpeed;
	//距离(米)
    @Deprecated
	private int distance;
    //最大倾角
    @Deprecated
	private int maxPitch;
	//平均倾角
    @Deprecated
	private int avgPitch;
    
    public BodyBuildingData(){
    	// sportsMode is inherited from PedometerSportsStatus; setting it here ties this subtype to
    	// its sport.
    	sportsMode = PedometerSportsType.BODY_BUILDING;
    }
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setTotalCalories(float totalCalories) {
		this.totalCalories = totalCalories;
	}
	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}
	/**
	 * Appends to the state list in call order. If setStateList left the list null, it is first
	 * recreated as an empty ArrayList, so adding never fails on a null list.
	 */
	public void addState(SportsWalkingState sportsState){
		if(stateList == null){
			stateList = new ArrayList();
		}
		stateList.add(sportsState);
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show up here, and addState
	 * writes into it.
	 */
	public void setStateList(List stateList) {
		this.stateList = stateList;
	}
	public String getBroadcastId() {
		return broadcastId;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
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
	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}
	public int getSportTime() {
		return sportTime;
	}
	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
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
	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}
	/**
	 * The value is in kilocalories, per the field's own comment; no conversion happens here.
	 */
	public float getTotalCalories() {
		return totalCalories;
	}
	public void setAvgPitch(int avgPitch) {
		this.avgPitch = avgPitch;
	}
	@Override
	public String toString() {
		return "BodyBuildingData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", stateList=" + stateList + ", sportTime="
				+ sportTime + ", totalSteps=" + totalSteps + ", totalCalories="
				+ totalCalories + ", maxHeartRate=" + maxHeartRate
				+ ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance
				+ ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}
}
