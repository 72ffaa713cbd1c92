/*
 * Per-timestamp heart-rate statistics from one device: three heart-rate range values plus device
 * identifiers. Time is kept both as utc seconds and as a measureTime Date, which the setters keep
 * in step. equals and hashCode rest on utc alone, so two records from the same second are equal
 * even if their ranges or devices differ.
 */
package com.calrovia.ble.bean;

import java.util.Date;

public class PedometerHeartRateStatisticsData {

	private String deviceId;
	private String broadcastId;
	private long utc;
	private int heartRateRange1;
	private int heartRateRange2;
	private int heartRateRange3;
	private Date measureTime;

	public PedometerHeartRateStatisticsData() {
		// measureTime starts as the current time while utc is 0, until setUtc or setMeasureTime
		// aligns them.
		this.measureTime = new Date();
	}

	public long getUtc() {
		return this.utc;
	}

	public void setHeartRateRange1(int heartRateRange1) {
		this.heartRateRange1 = heartRateRange1;
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// Converts seconds to milliseconds and changes the held Date in place.
		measureTime.setTime(utc * 1000L);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMeasureTime(Date measureTime) {
		// A null Date is ignored. Otherwise the Date is kept by reference, and utc becomes its
		// milliseconds divided by 1000, so 90,750 ms gives 90.
		if (measureTime == null)
			return;
		this.measureTime = measureTime;
		this.utc = measureTime.getTime() / 1000L;
	}

	public Date getMeasureTime() {
		return measureTime;
	}

	public void setHeartRateRange2(int heartRateRange2) {
		this.heartRateRange2 = heartRateRange2;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public int getHeartRateRange1() {
		return heartRateRange1;
	}

	public void setHeartRateRange3(int heartRateRange3) {
		this.heartRateRange3 = heartRateRange3;
	}

	public int getHeartRateRange2() {
		return heartRateRange2;
	}

	public int getHeartRateRange3() {
		return heartRateRange3;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PedometerHeartRateStatisticsData other = (PedometerHeartRateStatisticsData) obj;
		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "PedometerHeartRateStatisticsData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc="
				+ utc + ", measureTime=" + measureTime + ", heartRateRange1=" + heartRateRange1 + ", heartRateRange2="
				+ heartRateRange2 + ", heartRateRange3=" + heartRateRange3 + "]";
	}

}
