/*
 * A lazily created shared instance holds a mode number. It uses the mode to choose a pattern array
 * from BluetoothUtils, and it reads big-endian unsigned 16-bit values. It also builds a 17-value
 * frame that carries the current date and time and ends with an XOR check value.
 */
package com.sellarel.mcloud.background.abHelper;

import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.Calendar;

/**
 * 血压数据拼装类
 * 
 *
 */
public class BPData {
	
	private static BPData instance = null;
	private int mode = 0;
	
	public static BPData getInstance(){
		if(instance == null)
			instance = new BPData();
		return instance;
	}
	
	/**
	 * Adding 256 turns signed bytes into 0–255 before the high byte is scaled. For example, bytes
	 * 0x01 and 0xF4 (-12) give 1*256 + 244 = 500.
	 */
	public int readUnsignedShort(byte[] packet, int nOffset) {
		int nHigh = packet[0 + nOffset];
		int nLow = packet[1 + nOffset];
		
		if(nHigh < 0) {
			nHigh += 256;
		}
		if(nLow < 0) {
			nLow += 256;
		}
		return nHigh * 256 + nLow;
	}
	
	public void setMode(int n) {
		mode = n;
	}
	
	public int getMode() {
		return mode;
	}
	
	/**
	 * 获取波形
	 */
	public int[] getPattern(){
		int pattern[] = null;
		
		// Any mode outside 0–3 returns null.
		switch(mode) {
			case 0: 
				pattern = BluetoothUtils.PATTERN_MODE_0;
				break;
			case 1:
				pattern = BluetoothUtils.PATTERN_MODE_1;
				break;
			case 2:
				pattern = BluetoothUtils.PATTERN_MODE_2;
				break;
			case 3:
				pattern = BluetoothUtils.PATTERN_MODE_3;
				break;
		}
		
		return pattern;
	}
	
	public int[] buildPacket(){
		Calendar calendar = Calendar.getInstance(); 

		int[] packet = new int[17];
		
		// Layout: seven 0xAA, then 0xAB, 0x06 and 0x36, then the year minus 2000, the month
		// (Calendar months start at 0, hence the +1), the day, the hour and the minute, a check
		// value, and a closing 0x7E.
		for(int i = 0; i < 7; i++)	packet[i] = 0xAA;
		packet[7] = 0xAB;
		packet[8] = 0x06;
		packet[9] = 0x36;
		packet[10] = calendar.get(Calendar.YEAR) - 2000;
		packet[11] = calendar.get(Calendar.MONTH) + 1;
		packet[12] = calendar.get(Calendar.DAY_OF_MONTH);
		packet[13] = calendar.get(Calendar.HOUR_OF_DAY);
		packet[14] = calendar.get(Calendar.MINUTE);
		packet[15] = 0xFF;
		// Indices 9 through 14 are XORed into a value that starts at 0xFF, so the check covers
		// 0x36 and the five time fields but not the header.
		for(int i = 9; i < 15; i++)	packet[15] = packet[i] ^ packet[15];
		packet[16] = 0x7e;
		return packet;
	}
}
