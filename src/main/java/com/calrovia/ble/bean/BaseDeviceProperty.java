/*
 * Holds the identity of a connected device as plain strings: its MAC address, deviceId, serial
 * number and broadcastId. The class does no checks on format or null.
 */
package com.calrovia.ble.bean;

/**
 * 连接设备的属性信息
 */
public class BaseDeviceProperty {
	protected String macAddress;
	//eg.fff9fffae4e00482
	protected String deviceId;
	//eg.d457
	protected String deviceSn;
	//eg.fffbadf8f8700eb2
	protected String broadcastId;
	
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceSn() {
		return deviceSn;
	}
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	public String getBroadcastId() {
		return broadcastId;
	}
	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	@Override
	public String toString() {
		// The printed label is BaseDeviceInfo rather than the class name, so logs show that text.
		return "BaseDeviceInfo [macAddress=" + macAddress + ", deviceId="
				+ deviceId + ", deviceSn=" + deviceSn + ", broadcastId="
				+ broadcastId + "]";
	}
}
