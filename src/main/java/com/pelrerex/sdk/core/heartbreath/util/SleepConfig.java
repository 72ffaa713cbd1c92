/*
 * Shared constants for sleep analysis. It holds the single-bit status flags that AnalysisUtil
 * masks against each record's sleep-curve flag, and the minimum record count needed for a full
 * report.
 */
package com.pelrerex.sdk.core.heartbreath.util;

public class SleepConfig {
	
	/**
	 * The four flags use distinct bits, so one record's flag can carry several of them, and each
	 * is tested with a bitwise AND.
	 */
	public static final short FLAG_HEART_RATE = (short)0x10;
	public static final short FLAG_BREATH_RATE= 0x08;
	public static final short FLAG_LEFT_BED = 0x04;
	public static final short FLAG_TURN_OVER = 0x02;
	
	public final static int VALUE_ONE = 1;
	public final static int VALUE_TWO = 2;
	
	public final static byte BYTE_SIX = (byte)6;
	public static final int VALUE_THREE = 3;
	
	public static final int VALUE_TWO_ALT = 2;
	public static final int VALUE_ONE_ALT = 1;
	public static final int VALUE_ZERO = 0;
	public static final byte MINUTES_PER_HOUR = (byte)60;
	public static final byte VALUE_100 = (byte)100;
	public static final byte VALUE_16 = (byte)16;
	public static final byte VALUE_26 = (byte)26;
	public static final float MAX_FLOAT_VALUE = 32700;
	
	public static final byte VALUE_50 = (byte)50;
	public static final byte VALUE_100_ALT = (byte)100;
	public static final byte VALUE_TEN = (byte)10;
	public static final byte VALUE_TWELVE = (byte)12;
	public static final short MASK_BYTE = (short)0xff;
	
	public static final byte VALUE_20 = (byte)20;
	public static final byte VALUE_20_ALT = (byte)20;
	public static final byte VALUE_30 = (byte)30;
	public static final byte VALUE_TWO_BYTE = (byte)2;
	public static final byte VALUE_TWO_BYTE_ALT = (byte)2;
	public static final int MAX_RECORD_COUNT = 960;
	/**
	 * Equals 180 records; AnalysisUtil compares the record count against it with >= to choose
	 * report flag 1 or 2.
	 */
	public static final int REPORT_RECORD_THRESHOLD = 30*6;	// 最低有效记录数目
	
	public static final short VALUE_ONE_SHORT = 1;
	public static final short VALUE_TWO_SHORT = 2;
}
