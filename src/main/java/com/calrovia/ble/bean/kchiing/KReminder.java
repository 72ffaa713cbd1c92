package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.VibrationMode;

/**
 * A reminder of the Kchiing wristband: a slot (1..5), a time, a switch, how it vibrates and a
 * text the device shows. The text makes it too long for one packet: KReminderUtils splits it.
 */
public class KReminder extends DeviceMessage {
	private int index = 1;
	private boolean enable;
	private int hour;
	private int minute;
	private VibrationMode vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
	private String content;

	public KReminder() {
		this.command = PacketProfile.PUSH_REMINDER.getCommndValue();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index < 1 || index > 5 ? 1 : index;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setTime(int hour, int minute) {
		this.hour = hour >= 0 && hour < 24 ? hour : 0;
		this.minute = minute >= 0 && minute < 60 ? minute : 0;
	}

	public VibrationMode getVibrationMode() {
		return vibrationMode;
	}

	public void setVibrationMode(VibrationMode vibrationMode) {
		this.vibrationMode = vibrationMode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "KReminder [index=" + index + ", enable=" + enable + ", time=" + hour + ":" + minute
				+ ", vibrationMode=" + vibrationMode + ", content=" + content + "]";
	}
}
