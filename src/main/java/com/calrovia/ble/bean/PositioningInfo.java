/*
 * Encodes a fixed three byte positioning control message: the generic device message command, a
 * length byte of 3 and a zero reserved byte. Instances hold no data of their own.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * Positioning information control message
 * */
public class PositioningInfo extends DeviceMessage {

	private static final int PAYLOAD_LENGTH = 3;
	private static final int RESERVED_VALUE = 0;

	public PositioningInfo() {
		this.command = PacketProfile.PUSH_DEVICE_MESSAGE.getCommndValue();
	}

	@Override
	public int getCommand() {
		return this.command;
	}

	@Override
	public byte[] encode() {
		byte[] bytes = { (byte) this.command, (byte) PAYLOAD_LENGTH, (byte) RESERVED_VALUE };
		return bytes;
	}

}
