/*
 * Builds the device message that turns the quiet period on or off, sets its start and end times,
 * and carries a flag for the lift-wrist function. Callers fill in the fields through the setters.
 * toBytes then encodes them in a fixed order, parsing each time string through PacketEncoder. Only
 * functionInfos entries of type LIFT_WRIST_POWER_SWITCH affect the output.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.protocol.PacketEncoder;
import com.calrovia.ble.bean.constant.DeviceFunctionType;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 设置勿扰模式，智能推送包功能
 */
public class PedometerQuietMode extends DeviceMessage {

	private String startTime;

	private String endTime;

	private boolean enabled;

	/**
	 * This is a raw list. computeLiftWristFlags casts every element to DeviceFunctionInfo, so each
	 * entry must be of that type.
	 */
	private List functionInfos;

	@Override
	public int getCommandValue() {
		return PacketProfile.PUSH_QUIET_MODE.getCommndValue();
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setFunctionInfos(List functionInfos) {
		this.functionInfos = functionInfos;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public byte[] toBytes() {
		// Twenty bytes are reserved, but only 14 are written: the command, the enabled flag, four
		// time bytes, then two 4-byte ints. The final copy trims the array to those 14 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		// The byte cast keeps only the low 8 bits of the command value.
		buffer.put((byte) this.getCommandValue());
		buffer.put(this.isEnabled() ? (byte) 0x01 : (byte) 0x00);

		int hourStart = PacketEncoder.parseHour(this.getStartTime());
		int minStart = PacketEncoder.parseMinute(this.getStartTime());
		buffer.put((byte) hourStart);
		buffer.put((byte) minStart);

		int hourEnd = PacketEncoder.parseHour(this.getEndTime());
		int minEnd = PacketEncoder.parseMinute(this.getEndTime());
		buffer.put((byte) hourEnd);
		buffer.put((byte) minEnd);

		int functionValue = computeLiftWristFlags();
		// Written big-endian, so the flag bit lands in the last of these four bytes. For example,
		// a flag of 1 becomes 00 00 00 01.
		buffer.putInt(functionValue);

		int reserved = 0x00;
		buffer.putInt(reserved);

		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	private int computeLiftWristFlags() {

		int functionFlag = 0x00;
		// Both a null list and an empty list give 0.
		if (functionInfos == null || this.functionInfos.size() == 0)
			return functionFlag;

		Iterator it = functionInfos.iterator();
		while (it.hasNext()) {
			DeviceFunctionInfo info = (DeviceFunctionInfo) it.next();
			if (info.getFunctionType() == DeviceFunctionType.LIFT_WRIST_POWER_SWITCH) {
				int value = info.isEnabled() ? 1 : 0;
				// The flags are combined with OR, so one enabled matching entry sets bit 0 even
				// when others are disabled. No other bit is ever set.
				functionFlag |= value;
			}
		}

		return functionFlag;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List getFunctionInfos() {
		return functionInfos;
	}

}
