/*
 * Collects the summary of one volleyball session: calories, sport time, maximum and average heart
 * rate, and a list of active/idle state intervals. The constructor sets the inherited sportsMode
 * to VOLLEYBALL, so every instance names its sport without a setter call. Several deprecated
 * metrics can still be set and appear in toString but have no getters. The state list is a raw
 * List, and callers add SportsWalkingState entries to it through addState.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Volleyball sports data
 *
 */
public class VolleyballData extends PedometerSportsStatus {
	public static final int STATE_A=0;
	public static final int STATE_B=1;
	private String deviceId;
	private String broadcastId;
	/**
	 * Starts empty. getStateList returns this same list object, so changes a caller makes to it
	 * show up here.
	 */
	private List stateList=new ArrayList();
	//Total movement time
	private int sportTime;
	//Total number of steps
	@Deprecated
	private int totalSteps;
	//The total calories
	private float calories;
	//Maximum heart rate
	private int maxHeartRate;
	//Average heart rate
	private int avgHeartRate;
	//Maximum speed
	@Deprecated
	private float maxSpeed;
	//Average speed
	@Deprecated
	private float avgSpeed;
	//Sports total distance
	@Deprecated
	private int distance;
	// Maximum elevation
	@Deprecated
	private int maxPitch;
	// Average elevation
	@Deprecated
	private int avgPitch;
	public VolleyballData() {
		super();
		this.sportsMode=PedometerSportsType.VOLLEYBALL;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}

	public void addState(SportsWalkingState state) {
		// Creates a new list if setStateList(null) cleared the field, so addState keeps working
		// after that. A list passed to setStateList is used as given and must support add.
		if (stateList == null) {
			stateList = new ArrayList();
		}
		stateList.add(state);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Replaces the list reference without copying it.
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

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}

	public float getCalories() {
		return calories;
	}

	public void setAvgPitch(int avgPitch) {
		this.avgPitch = avgPitch;
	}

	@Override
	public String toString() {
		// Each entry of stateList is printed through its own toString, and inherited fields are
		// not included.
		return "VolleyballData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", stateList=" + stateList + ", sportTime="
				+ sportTime + ", totalSteps=" + totalSteps + ", calories="
				+ calories + ", maxHeartRate=" + maxHeartRate
				+ ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance
				+ ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}
	
	


}
