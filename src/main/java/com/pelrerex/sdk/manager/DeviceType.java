/*
 * Maps each supported device model to the short type code it reports, with an optional material
 * value, and groups models into families through static predicates. Lookups go from a
 * "type-material" string or a type code to the first constant, in declaration order, whose code
 * matches and whose pair DeviceMaterial accepts. Material is a mutable field on the shared enum
 * constant, so each successful lookup overwrites it for every holder of that constant.
 */
package com.pelrerex.sdk.manager;

import com.pelrerex.sdk.util.StringUtil;

public enum DeviceType {
	/**
	 * Only DEVICE_TYPE_Z4 is declared with a material (4); the others start at 0 until a lookup
	 * sets one.
	 */
	DEVICE_TYPE_PHONE(-1), DEVICE_TYPE_Z2(9), DEVICE_TYPE_Z3(4), DEVICE_TYPE_PILLOW(3), DEVICE_TYPE_Z4(22, 4), DEVICE_TYPE_Z4_TWB(26), DEVICE_TYPE_Z4_TWP(27), DEVICE_TYPE_SLEEPDOT(10), DEVICE_TYPE_SLEEPDOT_502(16), DEVICE_TYPE_SLEEPDOT_502T(17), DEVICE_TYPE_NOX1(2), DEVICE_TYPE_NOX_2B(11), DEVICE_TYPE_NOX_2W(12), DEVICE_TYPE_NOX_SAW(23),
	DEVICE_TYPE_NOX_SAB(24);

	private short deviceType;
	private int material;

	DeviceType(int deviceType) {
		this.deviceType = (short) deviceType;
	}
	
	DeviceType(int deviceType, int material) {
		this.deviceType = (short) deviceType;
		this.material = material;
	}
	
	public short getType() {
		return deviceType;
	}
	
	public void setMaterial(int material) {
		this.material = material;
	}
	
	public int getMaterial() {
		return material;
	}
	
	/**
	 * This and isBleDevice cover the same three families, while isHeartBreathDevice leaves out the
	 * sleepdot models.
	 */
	public static boolean isMonitorDevice(DeviceType device) {
		return isReston(device) || isPillow(device) || isSleepDot(device);
	}

	public static boolean isHeartBreathDevice(DeviceType device) {
		return isReston(device) || isPillow(device);
	}

	public static boolean isBleDevice(DeviceType device) {
		return isReston(device) || isPillow(device) || isSleepDot(device);
	}
	
	public static boolean isReston(DeviceType device) {
		return isZ2(device) || isZ3(device) || isZ4(device) || isZ4TW(device);
	}

	public static boolean isZ2(DeviceType device) {
		return device == DEVICE_TYPE_Z2;
	}

	public static boolean isZ3(DeviceType device) {
		return device == DEVICE_TYPE_Z3;
	}

	public static boolean isZ4(DeviceType device) {
		return device == DEVICE_TYPE_Z4;
	}
	
	public static boolean isZ4TW(DeviceType device) {
		return isZ4TWB(device) || isZ4TWP(device);
	}
	
	public static boolean isZ4TWB(DeviceType device) {
		return device == DEVICE_TYPE_Z4_TWB;
	}
	
	public static boolean isZ4TWP(DeviceType device) {
		return device == DEVICE_TYPE_Z4_TWP;
	}

	public static boolean isPillow(DeviceType device) {
		return device == DEVICE_TYPE_PILLOW;
	}
	
	public static boolean isSleepDot(DeviceType device) {
		return device == DEVICE_TYPE_SLEEPDOT || device == DEVICE_TYPE_SLEEPDOT_502 || device == DEVICE_TYPE_SLEEPDOT_502T;
	}
	
	public static boolean isNox1(DeviceType device) {
		return device == DEVICE_TYPE_NOX1;
	}

	public static boolean isNox2(DeviceType device) {
		return isNox2B(device) || isNox2W(device);
	}
	
	public static boolean isNox2B(DeviceType device) {
		return device == DEVICE_TYPE_NOX_2B;
	}
	
	public static boolean isNox2W(DeviceType device) {
		return device == DEVICE_TYPE_NOX_2W;
	}
	
	public static boolean isNoxSA(DeviceType device) {
		return isNoxSAB(device) || isNoxSAW(device);
	}

	public static boolean isNoxSAB(DeviceType device) {
		return device == DEVICE_TYPE_NOX_SAB;
	}

	public static boolean isNoxSAW(DeviceType device) {
		return device == DEVICE_TYPE_NOX_SAW;
	}

	// 格式: 类型-材料
	public static DeviceType getDeviceType(String address) {
		// Example: "22-4" gives type 22 and material 4; a string with no dash throws
		// ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
		if (StringUtil.isNotEmpty(address)) {
			String[] temp = address.split("-");
			return getDeviceType(Short.valueOf(temp[0]), Integer.valueOf(temp[1]));
		}
		return null;
	}
	
	public static DeviceType getDeviceType(short type) {
		// Looks up with material 0.
		return getDeviceType(type, 0);
	}
	
	public static DeviceType getDeviceType(short type, int material) {
		for (DeviceType deviceType : DeviceType.values()) {
			if (deviceType.getType() == type && DeviceMaterial.isSupported(type, material)) {
				deviceType.setMaterial(material);
				return deviceType;
			}
		}
		// Null means no constant matched or DeviceMaterial rejected the pair.
		return null;
	}

}
