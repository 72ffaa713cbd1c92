/*
 * Package-private base for device readings that carries the deviceId and broadcastId. Subclasses
 * such as BloodGlucoseData read these protected fields directly.
 */
package com.calrovia.ble.bean;

/**
 * 设备数据基类，里面包含本地唯一标识信息
 *
 */
class BaseDeviceData {
	//eg.fff9fffae4e00482
	protected String deviceId;
    protected String broadcastId;
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getBroadcastId() {
		return broadcastId;
	}
	
	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
}
