/*
 * The app's reply to a sports mode notification from the device. It keeps the received SportNotify
 * and the phone's GPS status, and encode passes both to PacketEncoder.encodeSportNotifyConfirm to
 * build the bytes.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.protocol.PacketEncoder;

/**
 * The app's response to the device for a received SportNotify notification
 */
public class SportNotifyConfirm extends DeviceMessage {

	private SportNotify sportNotify;
	private PhoneGpsStatus gpsStatus;

	public SportNotifyConfirm(SportNotify sportNotify, PhoneGpsStatus gpsStatus) {
		super();
		this.sportNotify = sportNotify;
		this.gpsStatus = gpsStatus;
		// The reply carries the same SPORTS_MODE_NOTIFY command value as the notification it
		// answers.
		this.command = PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue();
	}

	@Override
	public int getCommand() {
		return this.command;
	}

	public void setSportNotify(SportNotify sportNotify) {
		this.sportNotify = sportNotify;
	}

	public void setGpsStatus(PhoneGpsStatus gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	public PhoneGpsStatus getGpsStatus() {
		return gpsStatus;
	}

	@Override
	public byte[] encode() {
		// Both fields are read when encode runs, so any changes made through the setters after
		// construction appear in the bytes.
		return PacketEncoder.encodeSportNotifyConfirm(sportNotify, gpsStatus);
	}

	public SportNotify getSportNotify() {
		return sportNotify;
	}

	@Override
	public String toString() {
		return "SportNotifyConfirm [mSportNotify=" + sportNotify + ", gpsStatus=" + gpsStatus + "]";
	}

}
