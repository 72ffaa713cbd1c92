package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

/**
 * 久坐提醒设置
 */
public class PedometerSedentaryInfo {
	
	/**
	 * Plain holder with no checks. Times are kept as the strings given, and repeatDay is stored by
	 * reference, so later changes to the caller's list show here.
	 */
	private boolean enableSedentaryReminder;	
	private String reminderStartTime;	
	private String reminderEndTime;	
	/**
	 * Read back through getEnableSedentaryTime; the value is stored without checks.
	 */
	private int enableSedentaryTime;	
	private int vibrationDuration;	
	private List repeatDay;	
	/**
	 * May be null until set.
	 */
	private VibrationMode vibrationMode;   
	/**
	 * The two intensities are independent fields, and neither is range-checked.
	 */
	private int vibrationIntensity1;	
	private int vibrationIntensity2;
	/**
	 * @return the vibrationDuration
	 */
	public int getVibrationDuration() {
		return vibrationDuration;
	}
	/**
	 * @param vibrationDuration the vibrationDuration to set
	 */
	public void setVibrationDuration(int vibrationDuration) {
		this.vibrationDuration = vibrationDuration;
	}
	/**
	 * @param vibrationMode the vibrationMode to set
	 */
	public void setVibrationMode(VibrationMode vibrationMode) {
		this.vibrationMode = vibrationMode;
	}
	/**
	 * @param reminderStartTime the reminderStartTime to set
	 */
	public void setReminderStartTime(String reminderStartTime) {
		this.reminderStartTime = reminderStartTime;
	}
	
	/**
	 * @param repeatDay the repeatDay to set
	 */
	public void setRepeatDay(List repeatDay) {
		this.repeatDay = repeatDay;
	}
	/**
	 * @param enableSedentaryReminder the enableSedentaryReminder to set
	 */
	public void setEnableSedentaryReminder(boolean enableSedentaryReminder) {
		this.enableSedentaryReminder = enableSedentaryReminder;
	}
	/**
	 * @return the repeatDay
	 */
	public List getRepeatDay() {
		return repeatDay;
	}
	/**
	 * @param vibrationIntensity1 the vibrationIntensity1 to set
	 */
	public void setVibrationIntensity1(int vibrationIntensity1) {
		this.vibrationIntensity1 = vibrationIntensity1;
	}

	/**
	 * @param reminderEndTime the reminderEndTime to set
	 */
	public void setReminderEndTime(String reminderEndTime) {
		this.reminderEndTime = reminderEndTime;
	}
	/**
	 * @param vibrationIntensity2 the vibrationIntensity2 to set
	 */
	public void setVibrationIntensity2(int vibrationIntensity2) {
		this.vibrationIntensity2 = vibrationIntensity2;
	}
	/**
	 * @return the enableSedentaryReminder
	 */
	public boolean isEnableSedentaryReminder() {
		return enableSedentaryReminder;
	}
	/**
	 * @return the reminderStartTime
	 */
	public String getReminderStartTime() {
		return reminderStartTime;
	}
	
	/**
	 * @param enableSedentaryTime the enableSedentaryTime to set
	 */
	public void setEnableSedentaryTime(int enableSedentaryTime) {
		this.enableSedentaryTime = enableSedentaryTime;
	}
	/**
	 * @return the reminderEndTime
	 */
	public String getReminderEndTime() {
		return reminderEndTime;
	}
	
	/**
	 * @return the vibrationMode
	 */
	public VibrationMode getVibrationMode() {
		return vibrationMode;
	}
	
	/**
	 * @return the vibrationIntensity1
	 */
	public int getVibrationIntensity1() {
		return vibrationIntensity1;
	}

	/**
	 * @return the vibrationIntensity2
	 */
	public int getVibrationIntensity2() {
		return vibrationIntensity2;
	}
	public int getEnableSedentaryTime() {
		return this.enableSedentaryTime;
	}
    
	
	/**
	 * Lists repeatDay through the list's own toString.
	 */
	@Override
	public String toString() {
		return "PedometerSedentaryInfo [enableSedentaryReminder=" + enableSedentaryReminder + ", reminderStartTime="
				+ reminderStartTime + ", reminderEndTime=" + reminderEndTime + ", enableSedentaryTime="
				+ enableSedentaryTime + ", vibrationDuration=" + vibrationDuration + ", repeatDay=" + repeatDay
				+ ", vibrationMode=" + vibrationMode + ", vibrationIntensity1=" + vibrationIntensity1
				+ ", vibrationIntensity2=" + vibrationIntensity2 + "]";
	}
	

}
