/*
 * Encodes a 10-byte push-starting-step-threshold command, with the command code in byte 0, the
 * threshold in byte 1 and zeros in bytes 2–9.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * Command that pushes the starting step threshold
 *
 */
public class StartThreshold extends DeviceMessage {

	private int threshold;

	public StartThreshold(int threshold) {
		super();
		this.threshold = threshold;
		this.command = getCommand();
	}

	@Override
	public int getCommand() {
	
		return PacketProfile.PUSH_STARTING_STEP_THRESHOLD.getCommndValue();
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public int getThreshold() {
		return threshold;
	}

	@Override
	public byte[] toBytes() {
		byte bytes[] = new byte[10];
		bytes[0] = (byte) command;
		// Only the low 8 bits are sent, so 200 becomes the byte 0xC8 and 256 becomes 0.
		bytes[1]=(byte) this.threshold;
		byte temp[] = new byte[8];
		System.arraycopy(temp, 0, bytes, 2, temp.length);

		return bytes;
	}

	@Override
	public String toString() {
		return "StartThreshold [value=" + threshold + "]";
	}

}
