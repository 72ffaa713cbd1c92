/*
 * Pairs a device's mac address with an integer error code for one connection exception; these are
 * null and 0 until set.
 */
package com.calrovia.ble.bean;

/**
 * A connection exception of a device.
 */
public class ExcepetionRecord {
	private String macAddress;
	private int errorCode;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
