/*
 * Builds a two-byte outgoing message: the PUSH_ACTIVE_MINUTES command value, then step cast to a
 * byte, so values above 255 wrap (300 is sent as 44).
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

public class ActiveMinutes extends DeviceMessage{
	private int step = 130;
	public ActiveMinutes(int step){
		this.setStep(step);
		command = getCmd();
	}
	@Override
	public int getCmd() {
		return PacketProfile.PUSH_ACTIVE_MINUTES.getCommndValue();
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getStep() {
		return step;
	}
	@Override
	public byte[] toBytes() {
		return new byte[]{(byte)command,(byte)this.step};
	}
	@Override
	public String toString() {
		return "ActiveMinutes [step=" + step + "]";
	}
	
}
