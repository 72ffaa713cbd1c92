/*
 * Carries one blood pressure reading between Android components: systolic, diastolic and mean
 * pressure, pulse rate, time fields, user, battery and device identifiers, plus a
 * BPMeasurementStatus. writeToParcel and the Parcel constructor move twelve fields in the same
 * fixed order. The CREATOR field, through BloodPressureData$1, rebuilds instances from a parcel.
 * timezone, timeStamp, remainCount and measurementStatus are not parcelled, so a copy rebuilt from
 * a parcel has them at 0 or null.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BloodPressureData implements Parcelable{
	// eg.fff9fffa47270451
	private String deviceId;
	// eg.LS109580A3721EE4
	private String deviceSn; 
	// 设备识别码，eg.fff795 46f0a700
	private String broadcastId;
	// 时间信息
	private String date;
	// 收缩压数据
	private float systolic;
	// 舒张压数据
	private float diastolic;
	// 平均压力
	private float meanArterialPressure;
	// 测量时间的UTC时间戳
    private long utc;
	// 脉率,脉搏，心率数值；单位：每分钟跳动次数(bpm)
	private float pulseRate;
	// 用户id
    private int userId;
    //电量
    private int battery;
    /**
     * The unit is a free string from the device; nothing here converts the pressure values to it.
     */
    private String deviceSelectedUnit;
    //血压时间手表记录
    private int timezone;
    private String timeStamp;
    private int remainCount;
    
    /**
     * Set only through setMeasurementStatus and kept out of the parcel.
     */
    private BPMeasurementStatus measurementStatus;
    
	public int getTimezone() {
		return timezone;
	}
	
	public void setSystolic(float systolic) {
		this.systolic = systolic;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	public void setMeasurementStatus(BPMeasurementStatus measurementStatus) {
		this.measurementStatus = measurementStatus;
	}
	
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	
	public void setDiastolic(float diastolic) {
		this.diastolic = diastolic;
	}
	
	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	
	public void setMeanArterialPressure(float meanArterialPressure) {
		this.meanArterialPressure = meanArterialPressure;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public String getDeviceSn() {
		return deviceSn;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setPulseRate(float pulseRate) {
		this.pulseRate = pulseRate;
	}
	
	public void setBattery(int battery) {
		this.battery = battery;
	}

	public String getBroadcastId() {
		return broadcastId;
	}
	
	public void setDeviceSelectedUnit(String deviceSelectedUnit) {
		this.deviceSelectedUnit = deviceSelectedUnit;
	}
	
	public float getSystolic() {
		return systolic;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public float getDiastolic() {
		return diastolic;
	}
	
	public float getMeanArterialPressure() {
		return meanArterialPressure;
	}
	
	public long getUtc() {
		return utc;
	}
	
	public float getPulseRate() {
		return pulseRate;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getDeviceSelectedUnit() {
		return deviceSelectedUnit;
	}
	
	public int getBattery() {
		return battery;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public BPMeasurementStatus getMeasurementStatus() {
		return measurementStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "BloodPressureData{, deviceId='"
				+ deviceId + '\'' + ", deviceSn='" + deviceSn
				+ '\'' + ", broadcastId='" + broadcastId + '\''
				+ ", date='" + date + '\'' + ", systolic="
				+ systolic + ", diastolic=" + diastolic
				+ ", meanArterialPressure=" + meanArterialPressure
				+ ", utc=" + utc + ", pulseRate=" + pulseRate
				+ ", userId=" + userId + ", battery=" + battery
				+ ", deviceSelectedUnit='" + deviceSelectedUnit + '\''
				+ ", measurementStatus=," + measurementStatus + ", timzone=" + timezone + ", timeStamp='" + timeStamp + '\'' +  ", remainCount=" + remainCount + '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceId);
		dest.writeString(this.deviceSn);
		dest.writeString(this.broadcastId);
		dest.writeString(this.date);
		dest.writeInt(this.userId);
		dest.writeFloat(this.systolic);
		dest.writeFloat(this.diastolic);
		dest.writeFloat(this.pulseRate);
		dest.writeFloat(this.meanArterialPressure);
		dest.writeLong(this.utc);
		dest.writeString(this.deviceSelectedUnit);
		dest.writeInt(this.battery);
	}

	/**
	 * No-argument form for code that fills the fields through setters.
	 */
	public BloodPressureData() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. It is package-private so the creator in the
	 * same package can call it.
	 */
	BloodPressureData(Parcel in) {
		this.deviceId = in.readString();
		this.deviceSn = in.readString();
		this.broadcastId = in.readString();
		this.date = in.readString();
		this.userId = in.readInt();
		this.systolic = in.readFloat();
		this.diastolic = in.readFloat();
		this.pulseRate = in.readFloat();
		this.meanArterialPressure = in.readFloat();
		this.utc = in.readLong();
		this.deviceSelectedUnit = in.readString();
		this.battery = in.readInt();
	}
	
	 /**
	  * Android looks up this static field by the name CREATOR to rebuild the class from a parcel.
	  */
	 public static final Parcelable.Creator CREATOR = new BloodPressureData$1();
}
