/*
 * Keeps one lazily created shared object holding a setting value plus ready and done flags. It
 * builds int frames for a device: a setting frame that carries value, and a time frame that
 * carries the current local date and time. Both frames start from BluetoothUtils.frameHeader, set
 * a length-like byte at index 8, end with 126, and carry an XOR checksum that starts from 0xFF.
 */
package com.sellarel.mcloud.background.temperature;

import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.Calendar;

public class TemperatureData {
	/**
	 * 0xff is what buildSettingFrame sends until setValue is called.
	 */
	private int value = 0xff;
	private boolean ready = false;
	private boolean done = false;

	private static TemperatureData instance;

	private TemperatureData() {
	}

	public static TemperatureData getInstance() {
		if (instance == null) {
			instance = new TemperatureData();
		}
		return instance;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public int getValue() {
		return this.value;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public int[] buildSettingFrame() {
		int[] data = new int[BluetoothUtils.settingFrame.length];
		// Copies from frameHeader, not from settingFrame. Indices up to 13 are written afterwards,
		// so settingFrame must have at least 14 elements.
		System.arraycopy(BluetoothUtils.frameHeader, 0, data, 0,
				BluetoothUtils.settingFrame.length - 3);
		data[8] = 0x3;
		data[9] = 0xB7;
		data[10] = 0x00;
		data[11] = value;
		// For example, value 0x25 gives 0xB7 ^ 0xFF = 0x48, then 0x48 ^ 0x00 = 0x48, and 0x48 ^
		// 0x25 = 0x6D.
		data[12] = ((data[9] ^ 0xFF) ^ data[10]) ^ data[11];
		data[13] = 126;
		return data;
	}

	public int[] buildTimeFrame() {
		// Index 17 is written, so frameHeader needs at least 12 elements. Its last element is not
		// copied.
		int[] data = new int[BluetoothUtils.frameHeader.length + 6];
		System.arraycopy(BluetoothUtils.frameHeader, 0, data, 0,
				BluetoothUtils.frameHeader.length - 1);
		data[8] = 7;
		data[9] = 0x38;
		Calendar c = Calendar.getInstance();
		// The year is sent as years past 2000, and the month is shifted from Calendar's zero-based
		// value. For example, 14:05:09 on day 3 of month 7 sends 3, 7, 14, 5 and 9 at indices 12
		// to 15.
		data[10] = c.get(Calendar.YEAR) - 2000;
		data[11] = c.get(Calendar.MONTH) + 1;
		data[12] = c.get(Calendar.DAY_OF_MONTH);
		data[13] = c.get(Calendar.HOUR_OF_DAY);
		data[14] = c.get(Calendar.MINUTE);
		data[15] = c.get(Calendar.SECOND);
		data[16] = 0xff;
		// checksum over bytes 9..15
		for (int i = 9; i < 16; i++) {
			data[16] ^= data[i];
		}
		data[17] = 126;
		return data;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isDone() {
		return done;
	}
}
