/*
 * Builds a four byte camera control device message, sent under the generic device message command:
 * command, type 2, length 1 and one value byte.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * Photographing control message
 */
public class PhotographingInfo extends DeviceMessage {
	private int type;
	private int length;
	private int value;

	/**
	 * Type and length are fixed here; after construction only the value can change, through
	 * setValue.
	 */
	public PhotographingInfo(int value) {
		this.type = 2;
		this.length = 1;

		this.command = PacketProfile.PUSH_DEVICE_MESSAGE.getCommndValue();
		this.value = value;

	}

	@Override
	public int getCommand() {
		return this.command;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getLength() {
		return length;
	}

	@Override
	public byte[] encode() {
		// Each field is cast to a byte, so only its low eight bits are sent; a value of 257 goes
		// out as 1.
		byte[] bytes = { (byte) this.command, (byte) this.type, (byte) this.length, (byte) (this.value) };
		return bytes;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "PhotographingInfo [type=" + type + ", length=" + length + ", value=" + value + "]";
	}

}
