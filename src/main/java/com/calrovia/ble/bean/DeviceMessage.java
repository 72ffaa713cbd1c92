package com.calrovia.ble.bean;

/**
 * A message the app pushes to a device: its command value and its encoded bytes. Subclasses
 * name these getCommand, getCmd or getCommandValue and encode or toBytes; each name hands on to
 * the next, so callers get whichever one a message overrides.
 */
public abstract class DeviceMessage {
	protected int command;

	public int getCommandValue() {
		return getCmd();
	}

	public int getCmd() {
		return getCommand();
	}

	public int getCommand() {
		return command;
	}

	public byte[] encode() {
		return toBytes();
	}

	/** A message without a payload is its command byte alone. */
	public byte[] toBytes() {
		return new byte[]{(byte) getCommandValue()};
	}
}
