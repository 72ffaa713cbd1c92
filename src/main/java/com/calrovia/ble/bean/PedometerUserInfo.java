package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.util.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Pedometer user information, used to build the user and setting packets pushed to the device.
 * */
@SuppressWarnings("deprecation")
public class PedometerUserInfo {

	public static final String MODEL_CODE = "M5";

	/**
	 * product user number, identification of the user on the device
	 * Default is 1
	 * */
	private byte productUserNumber = 1;

	/** step stride */
	private float stride;
	/** Weight */
	private float weight;
	/** Height */
	private float height;
	/** Week start, valid values are 1 and 2 */
	private int weekStart;
	/** The user's week target steps */
	private int weekTargetSteps;
	/** The user's week target calories */
	private float weekTargetCalories;
	/** The user's week target distance */
	private float weekTargetDistance;
	/** The user's week target exercise amount */
	private float weekTargetExerciseAmount;
	/** Weight unit */
	private String weightUnit;
	@Deprecated
	private byte unit;
	/** Unit of length */
	private LengthUnit lengthUnit;
	/** System of Hours */
	private HourSystem hourSystem;
	/** age */
	private int age;
	/** Gender */
	private SexType userGender;
	/** Motion level */
	private int athleteActivityLevel;
	/** Whether the user is an athlete */
	private boolean isAthlete;
	/** Bluetooth mac address of device */
	private String macAddress;
	/** Exercise goal status */
	private PedometerTargetState targetState;
	@Deprecated
	private int previousDeviceSteps;
	/** Whether to clear data */
	@Deprecated
	private boolean isClearData;
	/** The unique identifier of the device */
	private String deviceId;
	/** Broadcast ID of the device */
	private String broadcastId;
	/** Whether to enable heart rate detection */
	private boolean enableHeartRateDetect;
	/** Disable time period start time */
	private String disableDetectStartTime;
	/** Disable time period end time */
	private String disableDetectEndTime;
	/** Product model of the device */
	private String productModel;

	/** Convert the user-entered gender into bracelet gender parameters */
	private int getGenderCode(SexType sexType, boolean isAthlete) {
		int gender = 1;
		if (sexType == SexType.MALE) {
			gender = 1;
			if (isAthlete)
				gender = 3;
		} else if (sexType == SexType.FEMALE) {
			gender = 2;
			if (isAthlete)
				gender = 4;
		}
		return gender;
	}

	/** The unique identifier of the device */
	public String getDeviceId() {
		return deviceId;
	}

	public String getMemberId() {
		return memberId;
	}

	/** Get the unit of length */
	public LengthUnit getLengthUnit() {
		return lengthUnit;
	}

	/** Get system of Hours */
	public HourSystem getHourSystem() {
		return hourSystem;
	}

	/**
	 * Gets the broadcast ID of the device
	 * 
	 * @return
	 */
	public String getBroadcastId() {
		return broadcastId;
	}

	public PedometerTargetState getTargetState() {
		return targetState;
	}

	/** Bluetooth mac address of device */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * The start time of the period when detection is disabled
	 */
	public synchronized String getDisableDetectStartTime() {
		return disableDetectStartTime;
	}

	/**
	 * The end time of the period when detection is disabled
	 */
	public synchronized String getDisableDetectEndTime() {
		return disableDetectEndTime;
	}

	/**
	 * Get the product model of the device
	 * 
	 * @return
	 */
	public String getProductModel() {
		return productModel;
	}

	/**
	 * Builds the M5 user info packet:
	 * command id, age (1 byte), gender (1 byte, 1=male, 0 otherwise), weight bytes, height bytes.
	 * Weight is clamped to 5~300 and height to 0.5~3; fixed default bytes are used when they are not set.
	 * */
	public byte[] buildM5UserInfoPacket() {
		// 20 bytes is an upper bound. With the 4-byte default fields the packet is 1 + 1 + 1 + 4 +
		// 4 = 11 bytes, and only the written part is returned at the end.
		ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put((byte) PacketProfile.PUSH_M5_USER_INFO.getCommndValue());
		// Only the low 8 bits of age are sent, with no range check, so 300 goes out as 44.
		byteBuffer.put((byte) age);
		// Every value other than MALE, including FEMALE and null, is sent as 0. Athlete status is
		// not encoded in this packet, unlike getGenderCode.
		byteBuffer.put((byte) (userGender == SexType.MALE ? 1 : 0));// gender (1 byte), 1=male

		float height;
		float weight;

		// Parameter value default settings
		byte[] weightS = { (byte) 0xFF, 0, 2, 88 };

		// Sent unchanged when height is zero or negative, keeping the height field at 4 bytes.
		byte[] heightU = { (byte) 0xFE, 0, 0, (byte) 0xAF };

		// Clamp before encoding: 350 becomes 300 and 2 becomes 5. Zero or a negative weight skips
		// the clamp and keeps the default bytes, instead of becoming 5.
		if (this.weight > 0) {
			weight = (this.weight >= 300 ? 300 : this.weight);
			weight = (weight < 5 ? 5 : weight);
			weightS = ByteUtil.toBytes(ByteUtil.encodeFloat(weight)); // Weight
		}

		// Height is bounded to 0.5~3, so a value given in centimetres, such as 175, is clamped to
		// 3.
		if (this.height > 0) {
			height = ((this.height >= 3 ? 3 : this.height));
			height = (float) ((height < 0.5 ? 0.5 : height));
			heightU = ByteUtil.toBytes(ByteUtil.encodeFloat(height)); // Height
		}

		byteBuffer.put(weightS);
		byteBuffer.put(heightU);

		// Trims the result to the bytes actually written instead of returning the whole 20-byte
		// backing array.
		return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
	}

	public int getPreviousDeviceSteps() {
		return previousDeviceSteps;
	}

	/** Set the system of hours */
	public void setHourSystem(HourSystem hourSystem) {
		this.hourSystem = hourSystem;
	}

	/** Set unit of length */
	public void setLengthUnit(LengthUnit lengthUnit) {
		this.lengthUnit = lengthUnit;
	}

	/**
	 * Set the exercise goal status
	 * 
	 * @param targetState
	 */
	public void setTargetState(PedometerTargetState targetState) {
		this.targetState = targetState;
	}

	/** Set gender */
	public void setUserGender(SexType userGender) {
		this.userGender = userGender;
	}

	/** Set weight unit */
	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	/** Set whether to clear data */
	public void setClearData(boolean isClearData) {
		this.isClearData = isClearData;
	}

	/**
	 * Set product user number, the identification of the user on the device
	 * Default 1
	 * 
	 * @param productUserNumber
	 */
	public void setProductUserNumber(byte productUserNumber) {
		this.productUserNumber = productUserNumber;
	}

	/** Set step stride */
	public void setStride(float stride) {
		this.stride = stride;
	}

	/** Set the number of steps in the last sync */
	public void setPreviousDeviceSteps(int previousDeviceSteps) {
		this.previousDeviceSteps = previousDeviceSteps;
	}

	/** Set unit */
	public void setUnit(byte unit) {
		this.unit = unit;
	}

	/** Set height */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Set week start, valid values are 1 and 2
	 * 
	 * @param weekStart
	 */
	public void setWeekStart(int weekStart) {
		this.weekStart = weekStart;
	}

	public boolean isClearData() {
		return isClearData;
	}

	/**Set device id as a unique identifier for a device */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Set whether heart rate detection is enabled
	 */
	public void setEnableHeartRateDetect(boolean enableHeartRateDetect) {
		this.enableHeartRateDetect = enableHeartRateDetect;
	}

	public boolean isEnableHeartRateDetect() {
		return enableHeartRateDetect;
	}

	/** Set weight */
	public void setWeight(float weight) {
		this.weight = weight;
	}

	@Deprecated
	private String memberId;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/** set athlete */
	public void setAthlete(boolean isAthlete) {
		this.isAthlete = isAthlete;
	}

	/** set weeks target steps */
	public void setWeekTargetSteps(int weekTargetSteps) {
		this.weekTargetSteps = weekTargetSteps;
	}

	public byte getProductUserNumber() {
		return productUserNumber;
	}

	/** Sets the device's broadcast ID */
	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	/** Set weeks target calories */
	public void setWeekTargetCalories(float weekTargetCalories) {
		this.weekTargetCalories = weekTargetCalories;
	}

	/** set age */
	public void setAge(int age) {
		this.age = age;
	}

	/** get step stride */
	public float getStride() {
		return stride;
	}

	/** Bluetooth mac address of device */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/** weeks target distance */
	public void setWeekTargetDistance(float weekTargetDistance) {
		this.weekTargetDistance = weekTargetDistance;
	}

	/** athlete activity level */
	public void setAthleteActivityLevel(int athleteActivityLevel) {
		this.athleteActivityLevel = athleteActivityLevel;
	}

	/** get height */
	public float getHeight() {
		return height;
	}

	/**
	 * The start time of the period when detection is disabled
	 */
	public synchronized void setDisableDetectStartTime(String disableDetectStartTime) {
		this.disableDetectStartTime = disableDetectStartTime;
	}

	/** weeks target exerciseAmount */
	public void setWeekTargetExerciseAmount(float weekTargetExerciseAmount) {
		this.weekTargetExerciseAmount = weekTargetExerciseAmount;
	}

	/** get weight */
	public float getWeight() {
		return weight;
	}

	/**
	 * The end time of the period when detection is disabled
	 */
	public synchronized void setDisableDetectEndTime(String disableDetectEndTime) {
		this.disableDetectEndTime = disableDetectEndTime;
	}

	/** week start */
	public int getWeekStart() {
		return weekStart;
	}

	/** Set the product model of the device */
	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}

	/** weeks target steps */
	public int getWeekTargetSteps() {
		return weekTargetSteps;
	}

	/** get weeks target calories	 */
	public float getWeekTargetCalories() {
		return weekTargetCalories;
	}

	/** weeks target distance */
	public float getWeekTargetDistance() {
		return weekTargetDistance;
	}

	/** get weeks target exerciseAmount */
	public float getWeekTargetExerciseAmount() {
		return weekTargetExerciseAmount;
	}

	/** weight unit */
	public String getWeightUnit() {
		return weightUnit;
	}

	/** unit */
	public byte getUnit() {
		return unit;
	}

	/** get age */
	public int getAge() {
		return age;
	}

	/** get user gender */
	public SexType getUserGender() {
		return userGender;
	}

	/** athlete activity level */
	public int getAthleteActivityLevel() {
		return athleteActivityLevel;
	}

	/** is athlete */
	public boolean isAthlete() {
		return isAthlete;
	}

	/**
	 * Whether this user info contains display settings information
	 * 
	 * @return
	 */
	public boolean hasDisplayPreferences() {
		// True when either the hour system or the length unit holds one of the listed values. Null
		// in both fields means there are no display settings.
		if (this.hourSystem == HourSystem.HOUR_12 || this.hourSystem == HourSystem.HOUR_24) {
			return true;
		} else if (this.lengthUnit == LengthUnit.KILOMETER || lengthUnit == LengthUnit.MILE) {
			return true;
		}
		return false;
	}

	/**
	 * Whether the week start is set to a valid value
	 * 
	 * @return
	 */
	public boolean isWeekStartSet() {
		// Uses the same rule as the week start check in getBasicInfoBytes. The default 0 counts as
		// unset.
		return this.weekStart == 0x1 || this.weekStart == 0x2;
	}

	@Override
	public String toString() {
		return "PedometerUserInfo [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", memberId=" + memberId + ", productUserNumber=" + productUserNumber
				+ ", stride=" + stride + ", height=" + height + ", weight=" + weight + ", weekStart=" + weekStart + ", weekTargetSteps=" + weekTargetSteps
				+ ", weekTargetCalories=" + weekTargetCalories + ", weekTargetDistance=" + weekTargetDistance + ", weekTargetExerciseAmount=" + weekTargetExerciseAmount
				+ ", weightUnit=" + weightUnit + ", unit=" + unit + ", lengthUnit=" + lengthUnit + ", hourSystem=" + hourSystem + ", age=" + age + ", userGender="
				+ userGender + ", athleteActivityLevel=" + athleteActivityLevel + ", isAthlete=" + isAthlete + ", macAddress=" + macAddress + ", targetState=" + targetState
				+ ", previousDeviceSteps=" + previousDeviceSteps + ", isClearData=" + isClearData + ", enableHeartRateDetect=" + enableHeartRateDetect
				+ ", disableDetectStartTime=" + disableDetectStartTime + ", disableDetectEndTime=" + disableDetectEndTime + ", productModel=" + productModel + "]";
	}

	public boolean isBodyInfoComplete() {
		// A zero or negative value in any of the three counts as missing. getBodyInfoBytes applies
		// the same positive test to each field separately.
		return this.weight > 0 && this.height > 0 && this.age > 0;
	}

	public boolean hasWeekTargetSteps() {
		return this.weekTargetSteps > 0;
	}

	/*
	 * Display flags: type 0x05, then two flag bytes.
	 * In the last byte 0x08 marks the 12 hour system and 0x04 marks miles.
	 */
	public byte[] getDisplayFlagBytes() {
		// Only the last byte carries flags. For example, 12-hour time with miles gives 0x0C.
		// HOUR_24 and KILOMETER leave their bits clear, the same as unset.
		byte[] flags = { (byte) 0x05, 0, 0 };
		if (this.hourSystem == HourSystem.HOUR_12) {
			flags[2] = (byte) (flags[2] | 0x08);// 0x08 0000 1000
		}
		if (this.lengthUnit == LengthUnit.MILE) {
			flags[2] = (byte) (flags[2] | 0x04);
		}
		return flags;
	}

	/*
	 * Basic info: type 0x04, flag byte, 100, product user number,
	 * followed by the gender code, athlete activity level and week start when they are set.
	 */
	public byte[] getBasicInfoBytes() {
		// Fixed at 11 bytes. Optional fields are packed from offset 4 in order, so at most 7 bytes
		// are filled and the rest stay zero.
		byte[] basicInfoBytes = new byte[11];
		basicInfoBytes[0] = 0x04;
		basicInfoBytes[2] = (byte) 100;
		basicInfoBytes[3] = this.getProductUserNumber();

		// Bit 0x01 is always set, and each optional field adds its bit only when its byte is
		// written. For example, a female athlete with level 3 and week start 2 gives flags 0x17
		// followed by the bytes 4, 3, 2.
		byte sexFlags = (byte) 0x01;
		int index = 4;
		if (this.userGender == SexType.FEMALE || this.userGender == SexType.MALE) {
			sexFlags |= (byte) 0x02; // gender
			basicInfoBytes[index] = (byte) this.getGenderCode(this.userGender, this.isAthlete);
			index++;
		}
		// Levels outside 1~5, including the default 0, are left out rather than clamped.
		if (this.athleteActivityLevel >= 1 && this.athleteActivityLevel <= 5) {
			// This parses to 0x04.
			sexFlags |= Byte.parseByte("00000100", 2); // athlete activity level
			basicInfoBytes[index] = (byte) this.athleteActivityLevel;
			index++;
		}
		if (this.weekStart == 0x1 || this.weekStart == 0x2) {
			sexFlags |= (byte) 0x10; // 0001_0000
			basicInfoBytes[index] = (byte) this.weekStart;
			index++;
		}
		// Written last because the flag byte is only known after every optional field has been
		// checked.
		basicInfoBytes[1] = sexFlags; // second byte
		return basicInfoBytes;
	}

	/*
	 * Body info: type 0x05, flag byte, display flags, product user number,
	 * followed by weight, height and age when they are set.
	 */
	public byte[] getBodyInfoBytes() {
		// 18 bytes; at most 4 + 4 + 2 + 1 = 11 are used.
		byte[] bodyInfoBytes = new byte[18];
		bodyInfoBytes[0] = 0x05;
		// Byte 2 holds the same display flags as the last byte of getDisplayFlagBytes.
		bodyInfoBytes[2] = 0;
		if (this.hourSystem == HourSystem.HOUR_12) {
			bodyInfoBytes[2] = (byte) (bodyInfoBytes[2] | 0x08);// 0x08 0000 1000
		}
		if (this.lengthUnit == LengthUnit.MILE) {
			bodyInfoBytes[2] = (byte) (bodyInfoBytes[2] | 0x04);
		}
		bodyInfoBytes[3] = this.getProductUserNumber();
		int index = 4;
		byte b = (byte) 0x01; // 00000001
		// When weight is present it sits at offset 4. Otherwise height and age move up to start at
		// offset 4, and the flag bits tell which fields are present.
		if (weight > 0) {
			b |= (byte) 0x02; // weight
			// Four bytes are copied for weight, but only the first two bytes of the height
			// conversion are copied below.
			byte[] weightBytes = ByteUtil.floatToBytes(weight);
			bodyInfoBytes[4] = weightBytes[0];
			bodyInfoBytes[5] = weightBytes[1];
			bodyInfoBytes[6] = weightBytes[2];
			bodyInfoBytes[7] = weightBytes[3];
			index = 8;
		}
		if (height > 0) {
			b |= (byte) 0x08; // height
			byte[] heightBytes = ByteUtil.toBytes(height);
			bodyInfoBytes[index++] = heightBytes[0];
			bodyInfoBytes[index++] = heightBytes[1];
		}
		// Only the low 8 bits of age are written.
		if (age > 0) {
			b |= (byte) 0x40; // age
			bodyInfoBytes[index++] = (byte) age;
		}
		// Set after all optional fields, once every presence bit is known.
		bodyInfoBytes[1] = b;
		return bodyInfoBytes;
	}

	/* Step target: type 0x08, flag byte, product user number, week target steps when set */
	public byte[] getStepTargetBytes() {
		// 19 bytes; at most 3 + 4 = 7 are used.
		byte[] targetBytes = new byte[19];
		targetBytes[0] = 0x08;
		byte sexFlags = (byte) 0x01;
		int index = 2;
		targetBytes[index] = this.productUserNumber;
		index++;
		// A zero or negative target leaves only flag 0x01 and the user number, so no week target
		// bytes follow.
		if (this.weekTargetSteps > 0) {
			sexFlags |= (byte) 0x02; // Whether to update the weeks target
			// The four bytes are copied in the order intToBytes returns them.
			byte[] weekTargetSteps = ByteUtil.toBytes(this.weekTargetSteps);
			targetBytes[index] = weekTargetSteps[0];
			index++;
			targetBytes[index] = weekTargetSteps[1];
			index++;
			targetBytes[index] = weekTargetSteps[2];
			index++;
			targetBytes[index] = weekTargetSteps[3];
			index++;
		}
		targetBytes[1] = sexFlags;
		return targetBytes;
	}
}
