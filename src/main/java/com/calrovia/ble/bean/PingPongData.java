package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Table tennis data 
 */
public class PingPongData extends PedometerSportsStatus {
	/***
	 * Motion has ended 
	 */
	public static final int STATE_IDLE = 0;
	/***
	 * Sports 
	 */
	public static final int STATE_ACTIVE = 1;

	private String deviceId;
	private String broadcastId;
	/**
	 * Movement time
	 */
	private int sportTime;
	/***
	 * Total steps
	 * @deprecated Table tennis, no number of steps 
	 */
	@Deprecated
	private int totalSteps;
	/***
	 * Calorie consumption
	 */
	private float calories;
	/***
	 * Maximum heart rate
	 */
	private int maxHeartRate;
	/***
	 * Average heart rate
	 */
	private int avgHeartRate;
	/**
	 * @deprecated Table tennis, no maximum speed
	 */
	@Deprecated
	private float maxSpeed;
	/**
	 * @deprecated Table tennis, no average speed
	 */
	@Deprecated
	private float avgSpeed;
	/**
	 * @deprecated Table tennis, no distance
	 */
	@Deprecated
	private int distance;
	/**
	 * @deprecated Table tennis, do not have a maximum angle 
	 */
	@Deprecated
	private int maxPitch;
	/**
	 * @deprecated Table tennis, do not have the average angle
	 */
	@Deprecated
	private int avgPitch;
	/***
	 * Motion status record 
	 */
	private List stateList = new ArrayList();

	/**
	 * Movement type:  table tennis 
	 */
	public PingPongData() {
		super();
		// Every instance fixes the inherited sportsMode to PING_PONG.
		this.sportsMode = PedometerSportsType.PING_PONG;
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

	/**
	 * Recreates the list if setStateList was given null, so adding a state never hits a null list.
	 */
	public void addState(SportsWalkingState state) {
		if (stateList == null) {
			stateList = new ArrayList();
		}
		stateList.add(state);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Stores the given list itself, so later addState calls modify the caller's list.
	 */
	public void setStateList(List stateList) {
		this.stateList = stateList;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	/**
	 * The deprecated fields have no getters; their stored values only appear in toString.
	 */
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	/**
	 * Returns the live list, not a copy. It is null if setStateList(null) was called and no state
	 * has been added since.
	 */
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

	/**
	 * Table tennis do not have the concept of total steps
	 * @param totalSteps
	 */
	public void setTotalSteps(int totalSteps) {
		// The stored value only appears in toString.
		this.totalSteps = totalSteps;
	}

	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	/***
	 * Table tennis do not have the concept of movement distance
	 * @param distance
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	/***
	 * Table tennis do not have the maximum angle concept
	 * @param maxPitch
	 */
	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}

	public float getCalories() {
		return calories;
	}

	/***
	 * Table tennis do not have the average angle concept
	 * @param avgPitch
	 */
	public void setAvgPitch(int avgPitch) {
		this.avgPitch = avgPitch;
	}

	@Override
	public String toString() {
		// Includes the deprecated fields, so values set through their setters still show up here.
		return "PingPongData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", sportTime=" + sportTime + ", totalSteps="
				+ totalSteps + ", calories=" + calories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}

}
