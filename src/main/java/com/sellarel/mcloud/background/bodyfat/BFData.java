/*
 * Holds one shared set of profile, age and height values and builds the packet that carries them.
 * The packet is a copied header, a length byte, command 0x32, packed profile and age bytes, the
 * height, an XOR checksum and a 0x7e tail.
 */
package com.sellarel.mcloud.background.bodyfat;

import android.util.Log;

import com.sellarel.mcloud.background.util.BluetoothUtils;

public class BFData {
	/*
	 * header(8byte) + message length (1byte) 0x04 command code (1byte) 0x32 data
	 * profile index(1byte) profile type (1byte) sequence number (1byte), bit 0~6
	 * Age(0-125) + bit 7 Athlete (1byte) heigh (1byte) Checksum(1byte) Tail (1byte) 0x7e
	 */

	private int profileType = 0x02;// bit 7:4
	private int profileIndex = 0x00;// bit 3:0
	private int sequence = 0;// bit 7
	private int age = 30;// bit 0~6
	private int height = 160;
	private int weight = 2;
	private int unit = 0;
	public int[] buildPacket() {
		// Indices 8 to 14 are written directly, so the header needs at least 12 entries for an
		// array of header length plus 3 to reach index 14.
		int[] data = new int[BluetoothUtils.BODY_FAT_HEADER.length + 3];
		System.arraycopy(BluetoothUtils.BODY_FAT_HEADER, 0, data, 0,
				BluetoothUtils.BODY_FAT_HEADER.length - 1);

		data[8] = 0x04;// message length
		data[9] = 0x32;
		// Fields are added rather than masked, and the setters accept any int, so callers must
		// keep each value inside its bit range or it runs into the neighbouring bits.
		data[10] = (profileType << 4) + profileIndex;
		data[11] = (sequence << 7) + age;
		data[12] = height;
		data[13] = 0xff;
		// The checksum starts at 0xff and XORs bytes 9 to 12; with the defaults 0x32, 0x20, 0x1E
		// and 0xA0 it comes out as 0x53.
		for (int i = 9; i < 13; i++) {
			data[13] ^= data[i];
		}// checksum
		data[14] = 0x7e;
		Log.i("bfdata", "bfdata" + profileType + "," + profileIndex + ","
				+ sequence + "," + age + "," + height);
		return data;
	}

	private static BFData instance;

	public static BFData getInstance() {
		if (instance == null) {
			instance = new BFData();
		}

		return instance;
	}

	/**
	 * bit 7:4
	 */
	public int getProfileType() {
		return profileType;
	}

	/**
	 * 4~7
	 */
	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	/**
	 * 0~3
	 */

	public void setProfileIndex(int profileIndex) {
		this.profileIndex = profileIndex;
	}

	/**
	 * 0~3
	 */
	public int getProfileIndex() {
		return profileIndex;
	}

	/**
	 * 7
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * 7
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * 
	 * 0-125, 0~6
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * 
	 * 0-125, 0~6
	 */
	public int getAge() {
		return age;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}
	public void setUnit(int unit){
		this.unit = unit;
	}
	public int getUnit(){
		return unit;
	}
	
}
