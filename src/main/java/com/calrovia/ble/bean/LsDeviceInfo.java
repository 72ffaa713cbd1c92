package com.calrovia.ble.bean;

/**
 * A device found by a scan or paired: its address, type code (e.g. "04" for a pedometer) and protocol name (e.g. "A5").
 */
public class LsDeviceInfo {
	private String macAddress;
	private String deviceType;
	private String protocolType;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}
}
