/*
 * Mutable settings for a call reminder: a remind type, an enable flag, and the vibration delay,
 * mode, duration and two intensities. The no-arg constructor seeds non-zero defaults for
 * everything except the enable flag. A fresh instance therefore carries a full vibration setup but
 * stays disabled until setEnableRemind(true) is called.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

public class PedometerCallReminderInfo {

	private int remindType;

	private boolean enableRemind;

	private int vibrationDelay;

	private VibrationMode vibrationMode;

	private int vibrationTime;

	private int vibrationIntensity1;

	private int vibrationIntensity2;

	/**
	 * Defaults are remindType 1, vibrationDelay 3, vibrationIntensity1 6, vibrationIntensity2 9,
	 * vibrationTime 8 and INTERMITTENT_VIBRATION2; enableRemind keeps its field default of false.
	 */
	public PedometerCallReminderInfo() {
		this.remindType = 1;
		this.vibrationDelay = 3;

		this.vibrationIntensity1 = 6;
		this.vibrationIntensity2 = 9;
		this.vibrationTime = 8;
		this.vibrationMode = VibrationMode.INTERMITTENT_VIBRATION2;
	}

	public int getRemindType() {
		return remindType;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}

	/**
	 * A null mode is accepted, and toString then prints null.
	 */
	public void setVibrationMode(VibrationMode vibrationMode) {
		this.vibrationMode = vibrationMode;
	}

	public void setEnableRemind(boolean enableRemind) {
		this.enableRemind = enableRemind;
	}

	public void setVibrationDelay(int vibrationDelay) {
		this.vibrationDelay = vibrationDelay;
	}

	public boolean isEnableRemind() {
		return enableRemind;
	}

	public int getVibrationDelay() {
		return vibrationDelay;
	}

	public void setVibrationTime(int vibrationTime) {
		this.vibrationTime = vibrationTime;
	}

	public VibrationMode getVibrationMode() {
		return vibrationMode;
	}

	/**
	 * None of the int setters check ranges, so any value, including a negative one, is stored as
	 * given.
	 */
	public void setVibrationIntensity1(int vibrationIntensity) {
		this.vibrationIntensity1 = vibrationIntensity;
	}

	public int getVibrationTime() {
		return vibrationTime;
	}

	public void setVibrationIntensity2(int vibrationIntensity) {
		this.vibrationIntensity2 = vibrationIntensity;
	}

	public int getVibrationIntensity1() {
		return vibrationIntensity1;
	}

	public int getVibrationIntensity2() {
		return vibrationIntensity2;
	}

	@Override
	public String toString() {
		return "PedometerCallReminderInfo [remindType=" + remindType + ", enableRemind=" + enableRemind
				+ ", vibrationDelay=" + vibrationDelay + ", vibrationMode=" + vibrationMode + ", vibrationTime="
				+ vibrationTime + ", vibrationIntensity1=" + vibrationIntensity1 + ", vibrationIntensity2="
				+ vibrationIntensity2 + "]";
	}

}
