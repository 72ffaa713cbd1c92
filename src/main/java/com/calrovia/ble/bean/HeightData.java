/*
 * Holds one height reading: the reporting device's id, its utc time and a double height, with no
 * unit or range checks.
 */
package com.calrovia.ble.bean;

/**
 * A height measurement.
 */
public class HeightData {
	private String deviceId;
	private long utc;
	private double height;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getUtc() {
		return utc;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
