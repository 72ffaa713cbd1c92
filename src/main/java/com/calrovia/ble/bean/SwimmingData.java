/*
 * Carries the summary of one swimming session on top of the state inherited from
 * PedometerSportsStatus: device and broadcast IDs, start and end times, total time, laps and
 * calories. All fields are set and read directly with no checks, and toString also prints the
 * inherited dataType.
 */
package com.calrovia.ble.bean;

/**
 * Swimming Sports data
 *
 */
public class SwimmingData extends PedometerSportsStatus {
	public static final int DATA_TYPE_A=0;
	public static final int DATA_TYPE_B=1;


	private String deviceId;
	private String broadcastId;
	/**
	 * The start and end times are longs held apart from totalTime, and nothing here derives one
	 * from the others.
	 */
	private long startTime;

	private long endTime;

	//The total time of exercise
	private int totalTime;
	private int laps;
	/**
	 * Calories are kept as a float here, while StepInfo keeps them as an int.
	 */
	private float totalCalories;

	public String getDeviceId() {
		return deviceId;
	}

	public void setTotalCalories(float totalCalories) {
		this.totalCalories = totalCalories;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setLaps(int laps) {
		this.laps = laps;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public int getLaps() {
		return laps;
	}

	public float getTotalCalories() {
		return totalCalories;
	}

	@Override
	public String toString() {
		return "SwimmingData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", startTime=" + startTime + ", endTime="
				+ endTime + ", totalTime=" + totalTime + ", laps=" + laps
				+ ", totalCalories=" + totalCalories + ", dataType="
				+ dataType + "]";
	}

}
