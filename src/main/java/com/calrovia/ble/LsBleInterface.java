/*
 * Declares the device settings the app can push. Every method but setGpsStatus names the target
 * device by mac and takes an OnSettingListener, whose onSuccess returns that mac and whose
 * onFailure gives an error code. setGpsStatus takes only a flag and no listener, so its result
 * cannot reach the caller. Several methods pair an on/off boolean with the details it switches,
 * and several take raw Lists whose element types the compiler does not check.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DeviceFunctionInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerDialPeaceInfo;
import com.calrovia.ble.bean.PedometerEncourage;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerNightMode;
import com.calrovia.ble.bean.PedometerSportsInfo;
import com.calrovia.ble.bean.PedometerSwimmingInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PedometerWeather;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

import java.util.List;

/**
 * The settings the app can push to a connected pedometer or scale, each addressed by the
 * device's mac and answered through an OnSettingListener.
 */
public interface LsBleInterface {
	/**
	 * The maximum comes before the minimum, and a swapped pair of int arguments still compiles.
	 */
	void setHeartRateRange(String mac, int maxValue, int minValue, OnSettingListener listener);

	/**
	 * heartRateValues is a raw List, so the element type an implementation expects is not enforced
	 * here.
	 */
	void setHeartRateRangeForAge(String mac, int age, List heartRateValues, OnSettingListener listener);

	void setAntiLost(String mac, PedometerAntiLostInfo antiLostInfo, OnSettingListener listener);

	void setAlarmClocks(String mac, boolean clocksOn, List alarmClocks, OnSettingListener listener);

	void setDialStyle(String mac, PedometerDialPeaceInfo styleInfo, OnSettingListener listener);

	/**
	 * DeviceFunctionInfo holds one function type and its enabled flag, so each call sets a single
	 * switch, e.g. HEART_RATE_SWITCH on.
	 */
	void setFunctionSwitch(String mac, DeviceFunctionInfo functionSwitchInfo, OnSettingListener listener);

	void setEncourage(String mac, PedometerEncourage encourageInfo, OnSettingListener listener);

	void setEventReminder(String mac, PedometerEventReminder remindInfo, OnSettingListener listener);

	void setHeartRateAlert(String mac, PedometerHeartRateAlert heartRateAlertInfo, OnSettingListener listener);

	void setSportsInfo(String mac, PedometerSportsInfo sportsInfo, OnSettingListener listener);

	/**
	 * The hours are passed as Strings, not numbers, so the signature does not check their format.
	 */
	void setHeartRateDetection(String mac, boolean isOn, String startHour, String endHour, OnSettingListener listener);

	void setSwimmingInfo(String mac, PedometerSwimmingInfo swimmingInfo, OnSettingListener listener);

	void setUserInfo(String mac, PedometerUserInfo userInfo, OnSettingListener listener);

	void setWeather(String mac, PedometerWeather weatherInfo, OnSettingListener listener);

	/**
	 * configInfo is a plain Object; nothing in the signature ties its type to configType, e.g.
	 * LANGUAGE with code 3.
	 */
	void setConfigInfo(String mac, DeviceConfigInfoType configType, Object configInfo, OnSettingListener listener);

	/**
	 * Each DeviceLanguage carries its protocol code, e.g. CHINESE is 0 and ENGLISH is 1.
	 */
	void setLanguage(String mac, DeviceLanguage lang, OnSettingListener listener);

	void setHeartRateDetectionMode(String mac, HeartRateDetectionMode detectionMode, OnSettingListener listener);

	void setTimeFormat(String mac, HourSystem hourFormat, OnSettingListener listener);

	void setLengthUnit(String mac, LengthUnit lengthUnit, OnSettingListener listener);

	void setScreenMode(String mac, PedometerScreenMode screenMode, OnSettingListener listener);

	void setWearingStyle(String mac, PedometerWearingStyles sytle, OnSettingListener listener);

	void setCustomPages(String mac, List pages, OnSettingListener listener);

	void setEncourageInfo(String mac, boolean isOpen, int stepThreshold, OnSettingListener listener);

	void setRealTimeMeasure(String mac, boolean start, OnSettingListener listener);

	void setCallReminder(String mac, boolean openCallReminder, PedometerCallReminderInfo call, OnSettingListener listener);

	void setNightMode(String mac, boolean open, PedometerNightMode mode, OnSettingListener listener);

	void setMessageRemind(String mac, boolean isOpen, MessageType type, OnSettingListener listener);

	void setAutoRecognition(String mac, List ears, OnSettingListener listener);

	void setSedentaryRemind(String mac, boolean isOpen, List params, OnSettingListener listener);

	/**
	 * A DeviceMessage carries both its command value and its encoded bytes, so this one method
	 * serves every message subclass.
	 */
	void setDeviceMessage(String mac, DeviceMessage message, OnSettingListener listener);

	void setBehaviorRemind(String mac, BehaviorRemindInfo remindInfo, OnSettingListener listener);

	/**
	 * This is the only method here without a mac or listener; GpsStateListener in this package
	 * only logs such results.
	 */
	void setGpsStatus(boolean available);
}
