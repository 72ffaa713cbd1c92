/*
 * Holds shared numeric constants for sleepdot processing; AnalysisUtil reads MIN_RECORD_COUNT as
 * the smallest record count it will analyze.
 */
package com.pelrerex.sdk.core.sleepdot.util;

public class SleepConfig {
	// 最少记录数
	public static final int MIN_RECORD_COUNT = 180;
	public static final int SLEEP_NINE_HUNDRED_SIXTY = 960;
	public static final int SLEEP_TEN = 10;
	public static final int SLEEP_TEN_ALT = 10;
	/**
	 * 32700 stays below the short maximum of 32767.
	 */
	public static final int SLEEP_SCALE_LIMIT = 32700;
	/**
	 * 255 is kept as a short because a Java byte cannot hold it as a positive value.
	 */
	public static final short SLEEP_MAX_BYTE = (short) 255;

	/**
	 * The hex byte literals equal the decimal values in their names, for example 0x1E is 30 and
	 * 0x46 is 70.
	 */
	public static final byte SLEEP_TWO_SHORT = (byte) 0x02;
	public static final byte SLEEP_THIRTY = (byte) 0x1E;
	public static final byte SLEEP_SEVENTY = (byte) 0x46;
	public static final byte SLEEP_THIRTY_FIVE = (byte) 0x23;
	public static final byte SLEEP_SIX = (byte) 0x06;
	public static final byte SLEEP_TWENTY_SIX = (byte) 0x1A;
	public static final byte SLEEP_SIXTEEN = (byte) 0x10;

	public static final short SLEEP_ONE_SHORT = (short) 0x01;
	public static final short SLEEP_TWO_ALT_SHORT = (short) 0x02;

	public static final int SLEEP_ZERO = 0x0000;
	public static final int SLEEP_THREE = 3;
	public static final int SLEEP_TWO = 2;
	public static final int SLEEP_ONE = 1;
	public static final int SLEEP_TWO_ALT = 2;
	public static final int SLEEP_ONE_ALT = 1;
}
