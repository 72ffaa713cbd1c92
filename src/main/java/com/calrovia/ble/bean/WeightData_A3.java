/*
 * Holds one scale weight reading with the same three fields as KitchenScaleData: device id, utc
 * time and a double weight, each stored unchecked as set.
 */
package com.calrovia.ble.bean;

/**
 * A weight measurement of an A3-protocol scale.
 */
public class WeightData_A3 {
	private String deviceId;
	private long utc;
	private double weight;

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

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
