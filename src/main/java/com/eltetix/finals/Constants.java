/*
 * Holds shared constants: preference file names, alarm defaults, chart and temperature axis
 * limits, and time-range selectors. Some limits are derived from others: the graph minimum is 42 −
 * 7 = 35 and the temperature minimum is 45 − 15 = 30, so changing a maximum moves its minimum with
 * it.
 */
package com.eltetix.finals;

/**
 * 常量类
 */
public class Constants {
	public static final String SHARE_NAME="xyz";
	
	public static final String SINA_TOKEN = "YOUR_SINA_TOKEN";

	//预设报警温度
	public static final double default_warnTemperature = 38.0;
	
	//预设报警声音
	public static final String default_WarnMusic = "山泉";
	
	//预设报警超时时间
	public static final String default_TimeoutValue = "30分钟";
	
	public final static int SCALE_NUM = 6;
	
	//图表纵坐标最大值
	public final static float MAXIMUM_GRAPH_Y_VALUE = 42.0f;
	
	//图表纵坐标最小值，35度
	public final static float MINIMUM_GRAPH_Y_VALUE = MAXIMUM_GRAPH_Y_VALUE-7.0f;
	
	//温度纵坐标最大值
	public final static float MAXIMUM_TEMPER_Y_VALUE = 45.0f;
	
	//温度最小值，30度
	public static final float MINIMUM_TEMPER_VALUE= MAXIMUM_TEMPER_Y_VALUE-15.0f;
	
	
	/**
	 * These are whole-number bounds, kept separately from the float axis limits above.
	 */
	public final static int MAX_VALUE = 42;
	
	public final static int MIN_VALUE = 34;
	
	
	public final static int MAX_LATITUDE_NUM = 9;
	
	public final static int MAX_LONGTITUDE_NUM = 12;
	
	/**
	 * BluetoothLeService reads its "issheshi" flag from the preference file with this name.
	 */
	public final static String PREFERENCE_NAME = "xyz";
	
	/**
	 * The three range selectors are consecutive from 0, so they can index a three-entry array or
	 * list directly.
	 */
	public final static int ONE_HOUR = 0;
	public final static int SIX_HOUR = 1;
	public final static int ONE_DAY = 2;
	
	public static final int SUCCESS = 0;

}
