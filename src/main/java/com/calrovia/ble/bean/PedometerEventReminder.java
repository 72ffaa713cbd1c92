/*
 * Mutable description of one reminder slot: slot index, content text, enable flag, time of day,
 * repeat days, vibration mode, duration and two intensities, and a reminder type. The index and
 * time setters replace out-of-range input with a fixed value instead of throwing. getPacketProfile
 * picks one of two packet profiles from the reminder type, so changing the type can change the
 * profile returned.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ReminderType;
import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

public class PedometerEventReminder {
	/**
	 * 手环支持的最大规则数
	 */
	private final int maxIndex = 5;;
	/**
	 * 范围1~5
	 */
	private int index;

	private String reminderContent;
	/**
	 * 是否启用
	 */
	private boolean enable;

	/**
	 * 提醒小时
	 */
	private int hour;
	/**
	 * 提醒分钟
	 */
	private int minute;
	/**
	 * 一周内重复的天数
	 */
	private List repeatDay;
	/**
	 * 震动模式
	 */
	private VibrationMode vibrationMode;
	/**
	 * 震动持续时间
	 */
	private int vibrationDuration;

	private int vibrationIntensity1;

	private int vibrationIntensity2;

	private ReminderType reminderType;

	/**
	 * Defaults the type to AlarmClock, for which getPacketProfile returns PUSH_EVENT_REMINDER.
	 * index stays 0 until setIndex is called, even though setIndex itself never stores 0.
	 */
	public PedometerEventReminder() {
		reminderType = ReminderType.AlarmClock;
	}

	public String getReminderContent() {
		return reminderContent;
	}

	public void setVibrationDuration(int vibrationDuration) {
		this.vibrationDuration = vibrationDuration;
	}

	/**
	 * Each part is checked on its own, so setTime(25, 30) stores 0:30 and setTime(8, 75) stores
	 * 8:0.
	 */
	public void setTime(int hour, int minute) {
		if (hour < 24 && hour >= 0) {
			this.hour = hour;
		} else {
			this.hour = 0;
		}

		if (minute < 60 && minute >= 0) {
			this.minute = minute;
		} else {
			this.minute = 0;
		}

	}

	public void setReminderType(ReminderType reminderType) {
		this.reminderType = reminderType;
	}

	public void setVibrationMode(VibrationMode vibrationMode) {
		this.vibrationMode = vibrationMode;
	}

	public void setReminderContent(String reminderContent) {
		this.reminderContent = reminderContent;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getRepeatDay; null is
	 * accepted.
	 */
	public void setRepeatDay(List repeatDay) {
		this.repeatDay = repeatDay;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setVibrationIntensity1(int vibrationIntensity) {
		this.vibrationIntensity1 = vibrationIntensity;
	}

	public boolean isEnable() {
		return enable;
	}

	/**
	 * Adds no zero padding, so hour 8 and minute 5 give "8:5", not "08:05".
	 */
	public String getTime() {
		return hour + ":" + minute;
	}

	public void setVibrationIntensity2(int vibrationIntensity) {
		this.vibrationIntensity2 = vibrationIntensity;
	}

	public int getHour() {
		return hour;
	}

	/**
	 * Values outside 1..maxIndex fall back to 1 rather than failing, so both 0 and 6 store 1.
	 */
	public void setIndex(int index) {
		if (index < 1 || index > maxIndex) {
			this.index = 1;
		} else {
			this.index = index;
		}
	}

	public int getMinute() {
		return minute;
	}

	public List getRepeatDay() {
		return repeatDay;
	}

	public VibrationMode getVibrationMode() {
		return vibrationMode;
	}

	public int getVibrationDuration() {
		return vibrationDuration;
	}

	public int getVibrationIntensity1() {
		return vibrationIntensity1;
	}

	public int getVibrationIntensity2() {
		return vibrationIntensity2;
	}

	public int getIndex() {
		return index;
	}

	public ReminderType getReminderType() {
		return reminderType;
	}

	/***
	 * 根据提醒类型获取对应的数据包类型
	 */
	public PacketProfile getPacketProfile() {
		// DrinkWater, AddMeal and Sleep map to PUSH_REMINDER. Every other type, including
		// AlarmClock and a null type, maps to PUSH_EVENT_REMINDER.
		PacketProfile profile = null;
		if (getReminderType() == ReminderType.DrinkWater || getReminderType() == ReminderType.AddMeal
				|| getReminderType() == ReminderType.Sleep) {
			profile = PacketProfile.PUSH_REMINDER;
		} else {
			profile = PacketProfile.PUSH_EVENT_REMINDER;
		}
		return profile;
	}

	@Override
	public String toString() {
		return "PedometerEventReminder{" + ", index=" + index + ", reminderContent='" + reminderContent + '\''
				+ ", enable=" + enable + ", hour=" + hour + ", min=" + minute + ", repeatDay=" + repeatDay
				+ ", vibrationMode=" + vibrationMode + ", vibrationDuration=" + vibrationDuration
				+ ", vibrationIntensity1=" + vibrationIntensity1 + ", vibrationIntensity2=" + vibrationIntensity2
				+ ", reminderType=" + reminderType + '}';
	}

}
