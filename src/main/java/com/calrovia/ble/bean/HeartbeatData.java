/*
 * Pairs a utc timestamp with a heart-rate value; both stay zero until their setters run.
 */
package com.calrovia.ble.bean;

/**
 * One heart-rate sample of a pedometer.
 */
public class HeartbeatData {
	private long utc;
	private int heartRate;

	public long getUtc() {
		return utc;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}
}
