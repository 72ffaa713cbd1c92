/*
 * Result record for a health-walking session. It extends PedometerSportsStatus with device
 * identifiers, a list of HealthWalkingState entries, the duration, and step, calorie and distance
 * totals. It also holds the maximum and average heart rate, speed and pitch. Values arrive through
 * setters, and the state list is either built one entry at a time with addState or replaced whole
 * with setStateList.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class PedometerHealthWalking extends PedometerSportsStatus {
	public static final int VALUE_0 = 0x00;
	public static final int VALUE_1 = 0x01;

	private String deviceId;
	private String broadcastId;
	/**
	 * //state list
	 */
	private List stateList;
	/**
	 * //健走时长
	 */
	private int healthWalkingTime;
	/**
	 * //健走总步数
	 */
	private int totalSteps;
	/**
	 * //消耗能量
	 */
	private float totalCalories;
	/**
	 * // 最大心率
	 */
	private int maxHeartRate;
	/**
	 * //平均心率
	 */
	private int avgHeartRate;
	/**
	 * //最大速度
	 */
	private float maxSpeed;
	/**
	 * //平均速度
	 */
	private float avgSpeed;
	/**
	 * //健走距离
	 */
	private int distance;
	/**
	 * //最大俯仰
	 */
	private int maxPitch;
	/**
	 * //平均俯仰
	 */
	private int avgPitch;

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setTotalCalories(float calories) {
		this.totalCalories = calories;
	}

	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

	/**
	 * Creates the list on first use, so getStateList returns null until addState or setStateList
	 * is called. Entries keep insertion order, and duplicates are kept.
	 */
	public void addState(HealthWalkingState state) {
		if (this.stateList == null)
			this.stateList = new ArrayList();
		this.stateList.add(state);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Replaces the list by reference, so a later addState appends to the caller's list. Passing
	 * null makes the next addState start a fresh list.
	 */
	public void setStateList(List list) {
		this.stateList = list;
	}

	public String getBroadcastId() {
		return this.broadcastId;
	}

	/**
	 * Speed and calorie values are float, while distance, pitch, steps and heart rates are int; no
	 * setter checks its value.
	 */
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setMaxHeartRate(int heartBeat) {
		this.maxHeartRate = heartBeat;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public List getStateList() {
		return this.stateList;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setAvgHeartRate(int heartBeat) {
		this.avgHeartRate = heartBeat;
	}

	public int getTotalSteps() {
		return this.totalSteps;
	}

	public void setDistance(int healthDistance) {
		this.distance = healthDistance;
	}

	public float getTotalCalories() {
		return this.totalCalories;
	}

	public void setMaxPitch(int pitch) {
		this.maxPitch = pitch;
	}

	public int getMaxHeartRate() {
		return this.maxHeartRate;
	}

	public void setAvgPitch(int pitch) {
		this.avgPitch = pitch;
	}

	public int getAvgHeartRate() {
		return this.avgHeartRate;
	}

	public void setHealthWalkingTime(int healthWalkingTime) {
		this.healthWalkingTime = healthWalkingTime;
	}

	public float getMaxSpeed() {
		return this.maxSpeed;
	}

	public float getAvgSpeed() {
		return this.avgSpeed;
	}

	public int getDistance() {
		return this.distance;
	}

	public int getMaxPitch() {
		return this.maxPitch;
	}

	public int getAvgPitch() {
		return this.avgPitch;
	}

	public int getHealthWalkingTime() {
		return this.healthWalkingTime;
	}

	/**
	 * Prints stateList through the list's own toString, which calls each state's toString.
	 */
	@Override
	public String toString() {
		return "PedometerHealthWalking [deviceId=" + this.deviceId + ", broadcastId=" + this.broadcastId
				+ ", stateList=" + this.stateList + ", healthWalkingTime=" + this.healthWalkingTime + ", totalSteps="
				+ this.totalSteps + ", totalCalories=" + this.totalCalories + ", maxHeartRate=" + this.maxHeartRate
				+ ", avgHeartRate=" + this.avgHeartRate + ", maxSpeed=" + this.maxSpeed + ", avgSpeed=" + this.avgSpeed
				+ ", distance=" + this.distance + ", maxPitch=" + this.maxPitch + ", avgPitch=" + this.avgPitch + "]";
	}
}
