package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.Arrays;

/***
 * Sports notification, including the sport state of the device and the raw data sent by the device.
 * Reply to it with SportNotifyConfirm.
 */
public class SportNotify {
	/***
	 * Device ID 
	 */
	private String deviceId;
	/***
	 * Sport request type
	 */
	private int requestType;
	/***
	 * Sport status
	 */
	private int sportStatus;
	/***
	 * Type of sport 
	 */
	private PedometerSportsType sportsType;
	/***
	 * The raw data from the device
	 */
	private byte[] data;

	public String getDeviceId() {
		return deviceId;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setSportsType(PedometerSportsType sportsType) {
		this.sportsType = sportsType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show up here and in any
	 * reply encoded from this notification.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setSportStatus(int sportStatus) {
		this.sportStatus = sportStatus;
	}

	public int getSportStatus() {
		return sportStatus;
	}

	public PedometerSportsType getSportsType() {
		return sportsType;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" when no data was set.
		return "SportsNotify [deviceId=" + deviceId + ", requestType=" + requestType + ", sportStatus=" + sportStatus + ", sportsType=" + sportsType
				+ ", data=" + Arrays.toString(data) + "]";
	}

}
