/*
 * Holds one weight measurement from a scale and lets it pass between Android components as a
 * Parcelable. It covers the raw weight and resistances, body-composition values, pound and stone
 * readings, status codes and device identity. writeToParcel and the package-private Parcel
 * constructor handle the same fields in the same order, and every change must keep that order
 * matched. CREATOR rebuilds instances through that constructor, while the public no-argument
 * constructor gives fresh objects to fill with setters. Fields are stored without checks, and only
 * accuracyStatus is guarded by the instance lock.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class WeightData_A2 implements Parcelable
{
	// 称重数据
	private String deviceSn;
	private String broadcastId;
	private String date;
	/**
	 * Public and preset to a 4-byte array. setUtcBytes stores the caller's array reference, so
	 * later changes the caller makes show through here. writeToParcel reads its length, so it must
	 * not be null when the object is parcelled.
	 */
	public byte[] utcBytes = new byte[4];
	private String deviceId;
	private int userNo;
	/**
	 * 体重值
	 */
	private double weight;
	private double pbf;
	/**
	 * 电阻1
	 */
	private double resistance_1;
	/**
	 * 电阻2
	 */
	private double resistance_2;
	/**
	 * Defaults to "kg"; the Parcel constructor replaces it with whatever string was written.
	 */
	private String deviceSelectedUnit = "kg";
	private int flag = 0;

	private float BasalMetabolism;
	private float BodyFatRatio;
	private float BodyWaterRatio;
	private float VisceralFatLevel;
	private float MuscleMassRatio;
	private float BoneDensity;
	/**
	 * Stored as a signed byte, so values above 127 appear negative in getBattery and toString.
	 */
	private byte Battery;
	/**
	 * This field is public as well as having a setter and isHasAppendMeasurement, so it can change
	 * without going through either.
	 */
	public boolean hasAppendMeasurement;
	private double voltageData;
	// 称的阻抗状态
	private int impedanceStatus;
	// 称的重量状态
	private int weightStatus;
	private double lbWeightValue;
	private double stWeightValue;
	private int stSectionValue;
	/**
	 * This field is read and written only through synchronized methods, so those two calls see
	 * each other's writes across threads; the other fields have no such guard.
	 */
	private String accuracyStatus;

	/***
	 * 未知
	 */
	public static int STATUS_UNKNOWN = 0;
	/***
	 *正常
	 */
	public static int STATUS_NORMAL = 1;
	/***
	 *测量值异常
	 */
	public static int STATUS_ZERO = 0;
	/***
	 *数据稳定
	 */
	public static int STATUS_ONE = 1;
	/***
	 *维持压力中
	 */
	public static int STATUS_TWO = 2;
	/***
	 *脱离压力
	 */
	public static int STATUS_THREE = 3;
	/***
	 *只发送体重
	 */
	public static int STATUS_FOUR = 4;
	/***
	 *发送阻抗
	 */
	public static int STATUS_FIVE = 5;

	public int getStSectionValue()
	{
		return stSectionValue;
	}

	public String toSummaryString()
	{
		// Shorter than toString: it leaves out deviceSn, broadcastId, the UTC bytes, the status
		// codes and the pound and stone values, and it is labelled WeightData.
		return "WeightData [deviceId=" + deviceId + ", date=" + date + ", userNo=" + userNo + ", weight=" + weight + ", pbf=" + pbf + ", resistance_1=" + resistance_1 + ", resistance_2="
				+ resistance_2 + ", unit=" + deviceSelectedUnit + ", flag=" + flag + ", BasalMetabolism=" + BasalMetabolism 
				+ ", BodyFatRatio=" + BodyFatRatio + ", BodyWaterRatio=" + BodyWaterRatio + ", VisceralFatLevel=" + VisceralFatLevel+ ", MuscleMassRatio=" + MuscleMassRatio + ", BoneDensity="
				+ BoneDensity + ", Battery=" + Battery + ", voltageData=" + voltageData + ", hasAppendMeasurement=" + hasAppendMeasurement + "]";
	}

	public double getLbWeightValue()
	{
		return lbWeightValue;
	}

	public void setBattery(byte battery)
	{
		Battery = battery;
	}

	// always returns 0
	public double stubZeroA(double a)
	{
		return 0;
	}

	public void setLbWeightValue(double lbWeightValue)
	{
		this.lbWeightValue = lbWeightValue;
	}

	public void setBasalMetabolism(float basalMetabolism)
	{
		BasalMetabolism = basalMetabolism;
	}

	public void setUtcBytes(byte[] utcBytes)
	{
		this.utcBytes = utcBytes;
	}

	public void setHasAppendMeasurement(boolean hasAppendMeasurement)
	{
		this.hasAppendMeasurement = hasAppendMeasurement;
	}

	public double getStWeightValue()
	{
		return stWeightValue;
	}

	public void setStWeightValue(double stWeightValue)
	{
		this.stWeightValue = stWeightValue;
	}

	public void setBodyFatRatio(float bodyFatRatio)
	{
		BodyFatRatio = bodyFatRatio;
	}

	public void setWeightStatus(int weightStatus)
	{
		this.weightStatus = weightStatus;
	}

	public void setImpedanceStatus(int impedanceStatus)
	{
		this.impedanceStatus = impedanceStatus;
	}

	public void setDeviceSn(String deviceSn)
	{
		this.deviceSn = deviceSn;
	}

	public void setBroadcastId(String broadcastId)
	{
		this.broadcastId = broadcastId;
	}

	public String getDeviceSn()
	{
		return deviceSn;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	// always returns 0
	public double stubZeroB(double b)
	{
		return 0;
	}

	public void setBodyWaterRatio(float bodyWaterRatio)
	{
		BodyWaterRatio = bodyWaterRatio;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public String getBroadcastId()
	{
		return broadcastId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setVisceralFatLevel(float visceralFatLevel)
	{
		VisceralFatLevel = visceralFatLevel;
	}

	public void setUserNo(int userNo)
	{
		this.userNo = userNo;
	}

	public void setWeight(double weight)
	{
		this.weight = weight;
	}

	public void setMuscleMassRatio(float muscleMassRatio)
	{
		MuscleMassRatio = muscleMassRatio;
	}

	public void setStSectionValue(int stSectionValue)
	{
		this.stSectionValue = stSectionValue;
	}

	public void setDeviceSelectedUnit(String deviceSelectedUnit)
	{
		this.deviceSelectedUnit = deviceSelectedUnit;
	}

	public boolean isHasAppendMeasurement()
	{
		return hasAppendMeasurement;
	}

	public int getWeightStatus()
	{
		return weightStatus;
	}

	public synchronized void setAccuracyStatus(String accuracyStatus)
	{
		this.accuracyStatus = accuracyStatus;
	}
	
	public void setPbf(double pbf)
	{
		this.pbf = pbf;
	}

	public void setBoneDensity(float boneDensity)
	{
		BoneDensity = boneDensity;
	}

	public int getImpedanceStatus()
	{
		return impedanceStatus;
	}

	public void setResistance_1(double resistance_1)
	{
		this.resistance_1 = resistance_1;
	}

	public void setResistance_2(double resistance_2)
	{
		this.resistance_2 = resistance_2;
	}

	public byte[] getUtcBytes()
	{
		return utcBytes;
	}

	public int getFlag()
	{
		return flag;
	}

	public void setVoltageData(double voltageData)
	{
		this.voltageData = voltageData;
	}

	public float getBasalMetabolism()
	{
		return BasalMetabolism;
	}

	public float getBodyFatRatio()
	{
		return BodyFatRatio;
	}

	public float getBodyWaterRatio()
	{
		return BodyWaterRatio;
	}

	public float getVisceralFatLevel()
	{
		return VisceralFatLevel;
	}

	public float getMuscleMassRatio()
	{
		return MuscleMassRatio;
	}

	public float getBoneDensity()
	{
		return BoneDensity;
	}

	public byte getBattery()
	{
		return Battery;
	}

	public String getDate()
	{
		return date;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public int getUserNo()
	{
		return userNo;
	}

	public double getWeight()
	{
		return weight;
	}

	public double getPbf()
	{
		return pbf;
	}

	public double getResistance_1()
	{
		return resistance_1;
	}

	public double getResistance_2()
	{
		return resistance_2;
	}

	/**
	 * Uses the raw Creator type. createFromParcel returns the result of the Parcel constructor,
	 * and newArray returns an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public WeightData_A2 createFromParcel(Parcel in)
		{
			return new WeightData_A2(in);
		}

		@Override
		public WeightData_A2[] newArray(int size)
		{
			return new WeightData_A2[size];
		}
	};

	WeightData_A2(Parcel in)
	{
		this.deviceSn = in.readString();
		this.broadcastId = in.readString();
		this.date = in.readString();
		// The length written first sizes the array, because readByteArray needs the destination
		// length to match the stored one.
		int size = in.readInt();
		this.utcBytes = new byte[size];
		in.readByteArray(this.utcBytes);
		this.deviceId = in.readString();
		this.userNo = in.readInt();
		this.weight = in.readDouble();
		this.pbf = in.readDouble();
		this.resistance_1 = in.readDouble();
		this.resistance_2 = in.readDouble();
		this.deviceSelectedUnit = in.readString();
		this.flag = in.readInt();
		this.BasalMetabolism = in.readFloat();
		this.BodyFatRatio = in.readFloat();
		this.BodyWaterRatio = in.readFloat();
		this.VisceralFatLevel = in.readFloat();
		this.MuscleMassRatio = in.readFloat();
		this.BoneDensity = in.readFloat();
		this.Battery = in.readByte();
		this.weightStatus = in.readInt();
		this.impedanceStatus = in.readInt();
		// The boolean is stored as one byte, and any nonzero byte reads back as true.
		this.hasAppendMeasurement = in.readByte() != 0;
		this.lbWeightValue = in.readDouble();
		this.stWeightValue = in.readDouble();
		this.stSectionValue = in.readInt();
		this.accuracyStatus = in.readString();
	}

	public WeightData_A2()
	{
		this.flag = 0;
	}

	@Override
	public int describeContents()
	{
		// Returning 0 tells Android the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.deviceSn);
		dest.writeString(this.broadcastId);
		dest.writeString(this.date);
		// The length is written before the bytes so the reader can allocate a matching array; the
		// reader must take the same two steps in the same order.
		dest.writeInt(this.utcBytes.length);
		dest.writeByteArray(this.utcBytes);
		dest.writeString(this.deviceId);
		dest.writeInt(this.userNo);
		dest.writeDouble(this.weight);
		dest.writeDouble(this.pbf);
		dest.writeDouble(this.resistance_1);
		dest.writeDouble(this.resistance_2);
		dest.writeString(this.deviceSelectedUnit);
		dest.writeInt(this.flag);
		dest.writeFloat(this.BasalMetabolism);
		dest.writeFloat(this.BodyFatRatio);
		dest.writeFloat(this.BodyWaterRatio);
		dest.writeFloat(this.VisceralFatLevel);
		dest.writeFloat(this.MuscleMassRatio);
		dest.writeFloat(this.BoneDensity);
		// Battery comes first, then weightStatus before impedanceStatus. The constructor reads
		// them in exactly this order, and swapping them on one side only would mix up the two
		// status codes.
		dest.writeByte(this.Battery);
		dest.writeInt(this.weightStatus);
		dest.writeInt(this.impedanceStatus);
		// Encodes true as 1 and false as 0, which matches the != 0 test on read.
		dest.writeByte((byte) (hasAppendMeasurement ? 1 : 0));
		dest.writeDouble(this.lbWeightValue);
		dest.writeDouble(this.stWeightValue);
		dest.writeInt(this.stSectionValue);
		// accuracyStatus is written last. Any new field must be written and read at the same
		// position on both sides, or every value after it is read from the wrong offset.
		dest.writeString(this.accuracyStatus);
	}

	public String getDeviceSelectedUnit()
	{
		return deviceSelectedUnit;
	}
	
	public synchronized String getAccuracyStatus()
	{
		return accuracyStatus;
	}

	public double getVoltageData()
	{
		return voltageData;
	}
	
	@Override
	public String toString()
	{
		// Unlike toSummaryString, this prints every instance field, with the UTC bytes shown as a
		// bracketed list by Arrays.toString.
		return "WeightData_A2 [deviceSn=" + deviceSn + ", broadcastId=" + broadcastId + ", date=" + date + ", UTCbytes=" + Arrays.toString(utcBytes) + ", deviceId=" + deviceId + ", userNo=" + userNo
				+ ", weight=" + weight + ", pbf=" + pbf + ", resistance_1=" + resistance_1 + ", resistance_2=" + resistance_2 + ", deviceSelectedUnit=" + deviceSelectedUnit + ", flag=" + flag
				+ ", BasalMetabolism=" + BasalMetabolism + ", BodyFatRatio=" + BodyFatRatio + ", BodyWaterRatio=" + BodyWaterRatio + ", VisceralFatLevel=" + VisceralFatLevel
				+ ", MuscleMassRatio=" + MuscleMassRatio + ", BoneDensity=" + BoneDensity + ", Battery=" + Battery + ", weightStatus=" + weightStatus + ", impedanceStatus=" + impedanceStatus
				+ ", voltageData=" + voltageData + ", hasAppendMeasurement=" + hasAppendMeasurement + ", accuracyStatus=" + accuracyStatus + ", lbWeightValue=" + lbWeightValue + ", stWeightValue="
				+ stWeightValue + ", stSectionValue=" + stSectionValue + "]";
	}
}
