/*
 * Parcelable record of one pedometer reading: identifiers, user number, walk and run steps,
 * examount, calories, exercise time, distance, battery, sleep and intensity values, and a
 * timestamp. The timestamp is kept twice, as utc seconds and as a measureTime Date. setUtc and
 * setMeasureTime keep the two in step, and the parcel carries only utc, rebuilding the Date on the
 * reading side. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel holds no field names.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PedometerData implements Parcelable {
	/**
	 * 设备SN号
	 */
	private String deviceSn;
	/**
	 * 设备朗播ID
	 */
	private String broadcastId;
	/**
	 * 日期字符串
	 */
	private String date;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * APP记录用户ID
	 */
	private int userNo;
	/**
	 * 走路的步数
	 */
	private int walkSteps;
	/**
	 * 跑步的步数
	 */
	private int runSteps;
	/**
	 * 总能量消耗(运动量)
	 */
	private double examount;
	/**
	 * 热量消耗
	 */
	private double calories;
	/**
	 * 运动时间
	 */
	private int exerciseTime;
	/**
	 * 运动距离
	 */
	private int distance;
	/**
	 * battery and batteryPercent are separate fields with separate setters, and both are
	 * parcelled.
	 */
	private int battery;
	private int sleepStatus;
	private int intensityLevel;
	/**
	 * 当前的UTC时间
	 */
	private long utc;
	/**
	 * 电压
	 */
	private float batteryVoltage;
	/**
	 * 电量百分比
	 */
	private int batteryPercent;

	/**
	 * 测量时间
	 */
	private Date measureTime;

	/**
	 * 构造器，主要是内部对象的创建
	 */
	public PedometerData() {
		// measureTime starts at the current time while utc stays 0, so the two agree only after
		// setUtc or setMeasureTime is called.
		measureTime = new Date();
	}

	public int getBatteryPercent() {
		return batteryPercent;
	}

	public void setExamount(double examout) {
		this.examount = examout;
	}

	public void setBatteryVoltage(float voltage) {
		this.batteryVoltage = voltage;
	}

	/**
	 * Writes batteryPercent, not battery, whatever the parameter is called.
	 */
	public void setBatteryPercent(int battery) {
		this.batteryPercent = battery;
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// Treats utc as seconds, so 1700 sets the Date to 1,700,000 ms. The held Date is changed
		// in place, so a Date passed earlier to setMeasureTime, or one returned by getMeasureTime,
		// changes with it.
		measureTime.setTime(utc * 1000L);
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setMeasureTime(Date measureDate) {
		// A null Date is ignored and leaves both fields as they were.
		if (measureDate == null)
			return;
		this.measureTime = measureDate;
		// Integer division drops sub-second parts, so 1,700,999 ms gives utc 1700. The Date above
		// is kept by reference rather than copied.
		this.utc = measureTime.getTime() / 1000L;
	}

	public String getDeviceSn() {

		return this.deviceSn;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setCalories(double calorie) {
		this.calories = calorie;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getBroadcastId() {
		return this.broadcastId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Overload for double input; the cast truncates toward zero, so 12.9 stores 12 and -1.5 stores
	 * -1.
	 */
	public void setDistance(double distance) {
		this.distance = (int) distance;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public String getDate() {
		return this.date;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setWalkSteps(int walkSteps) {
		this.walkSteps = walkSteps;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setRunSteps(int runSteps) {
		this.runSteps = runSteps;
	}

	public int getUserNo() {
		return this.userNo;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public int getWalkSteps() {
		return this.walkSteps;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public int getRunSteps() {
		return this.runSteps;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public double getExamount() {
		return this.examount;
	}

	public void setIntensityLevel(int intensityLevel) {
		this.intensityLevel = intensityLevel;
	}

	public double getCalories() {
		return this.calories;
	}

	public int getExerciseTime() {
		return this.exerciseTime;
	}

	public int getDistance() {
		return this.distance;
	}

	public int getBattery() {
		return this.battery;
	}

	public int getSleepStatus() {
		return this.sleepStatus;
	}

	public int getIntensityLevel() {
		return this.intensityLevel;
	}

	public long getUtc() {
		return this.utc;
	}

	public float getBatteryVoltage() {
		return this.batteryVoltage;
	}

	public Date getMeasureTime() {
		return this.measureTime;
	}

	/**
	 * Omits deviceSn, broadcastId and runSteps, which toString includes.
	 */
	public String toShortString() {

		return "PedometerData [deviceId=" + this.deviceId + ", date=" + this.date + ", userNo=" + this.userNo
				+ ", walkSteps=" + this.walkSteps + ", examount=" + this.examount + ", calories=" + this.calories
				+ ", exerciseTime=" + this.exerciseTime + ", distance=" + this.distance + ", battery=" + this.battery
				+ ", batteryPercent=" + this.batteryPercent + ", sleepStatus=" + this.sleepStatus
				+ ", intensityLevel=" + this.intensityLevel + ", utc=" + this.utc + ", batteryVoltage="
				+ this.batteryVoltage + ", measureTime=" + this.measureTime + "]";
	}

	@Override
	public String toString() {
		return "PedometerData [deviceSn=" + this.deviceSn + ", broadcastId=" + this.broadcastId + ", date=" + this.date
				+ ", deviceId=" + this.deviceId + ", userNo=" + this.userNo + ", walkSteps=" + this.walkSteps
				+ ", runSteps=" + this.runSteps + ", examount=" + this.examount + ", calories=" + this.calories
				+ ", exerciseTime=" + this.exerciseTime + ", distance=" + this.distance + ", battery=" + this.battery
				+ ", sleepStatus=" + this.sleepStatus + ", intensityLevel=" + this.intensityLevel + ", utc=" + this.utc
				+ ", batteryVoltage=" + this.batteryVoltage + ", measureTime=" + this.measureTime + ", batteryPercent="
				+ this.batteryPercent + "]";
	}

	/**
	 * Raw Creator that Parcel uses to rebuild instances; createFromParcel and newArray only
	 * forward to the typed helpers createPedometerData and createArray.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PedometerData createPedometerData(Parcel in) {
			return new PedometerData(in);
		}

		public PedometerData[] createArray(int size) {
			return new PedometerData[size];
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return createPedometerData(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
	 * method without the other shifts every later value.
	 */
	PedometerData(Parcel p) {
		deviceSn = p.readString();
		broadcastId = p.readString();
		date = p.readString();
		deviceId = p.readString();
		userNo = p.readInt();
		walkSteps = p.readInt();
		runSteps = p.readInt();
		examount = p.readDouble();
		calories = p.readDouble();
		exerciseTime = p.readInt();
		distance = p.readInt();
		battery = p.readInt();
		sleepStatus = p.readInt();
		intensityLevel = p.readInt();
		utc = p.readLong();
		batteryVoltage = p.readFloat();
		batteryPercent=p.readInt();
		// measureTime is not parcelled but rebuilt from utc, so any milliseconds beyond whole
		// seconds are lost. For example, a Date of 1,700,999 ms given to setMeasureTime arrives as
		// 1,700,000 ms.
		measureTime = new Date(utc * 1000L);

	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The string fields may be null, and writeString and readString carry null through.
		out.writeString(deviceSn);
		out.writeString(broadcastId);
		out.writeString(date);
		out.writeString(deviceId);
		out.writeInt(userNo);
		out.writeInt(walkSteps);
		out.writeInt(runSteps);
		out.writeDouble(examount);
		out.writeDouble(calories);
		out.writeInt(exerciseTime);
		out.writeInt(distance);
		out.writeInt(battery);
		out.writeInt(sleepStatus);
		out.writeInt(intensityLevel);
		out.writeLong(utc);
		out.writeFloat(batteryVoltage);
		out.writeInt(batteryPercent);
	}
}
