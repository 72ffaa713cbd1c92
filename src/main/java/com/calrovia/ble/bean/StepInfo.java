/*
 * Holds one deprecated motion-segment record as plain fields with getters and setters, and no
 * value is checked. The one derived field is hour: setTimestamp computes it from the timestamp and
 * setHour can overwrite it, so whichever of the two runs last decides what getHour returns.
 */
package com.calrovia.ble.bean;

import java.util.Calendar;

/**
 * Data of one motion segment: distance, step count, average speed, duration, heart rate,
 * calories, mode, sport type, start and end time, device name and the hour the segment started
 */
@Deprecated
public class StepInfo {

	private double distance;
	private int stepCount;
	private double averageSpeed;
	private int duration;
	private int heartRate;
	private int calories;
	private int mode;
	private int sportType;
	private long timestamp;
	private long endTime;
	private String deviceName;
	private int hour;

	public StepInfo() {

	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setSportType(int sportType) {
		this.sportType = sportType;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		// Calendar.getInstance uses the default time zone, so the same timestamp can give
		// different hours in different zones; for example, 3,600,000 ms gives hour 1 in a UTC zone
		// and hour 9 in a UTC+8 zone.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.timestamp);
		this.hour = c.get(Calendar.HOUR_OF_DAY);
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getSportType() {
		return sportType;
	}

	public void setAverageSpeed(double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getMode() {
		return mode;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getHour() {
		return hour;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getCalories() {
		return calories;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public double getDistance() {
		return distance;
	}

	public double getAverageSpeed() {
		return averageSpeed;
	}

	/**
	 * The int field is widened to long on return, but setDuration still limits it to the int
	 * range.
	 */
	public long getDuration() {
		return duration;
	}
}
