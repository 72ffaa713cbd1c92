/*
 * Gathers single-byte property codes under readable names so that callers share one set of values.
 * The class has no behavior of its own.
 */
package com.eltetix.ble;

public class PropertyTypeKind {
	
	//实时温度采集状态查询
	public static final byte CURRENT_TIME = 0X01;
	
	//当前电量查询
	public static final byte CURRENT_POWER = 0X02;
	
	//设置采样间隔
	public static final byte SET_INTERVAL = 0X03;
	
	//获得校准数据点
	public static final byte GET_CALIBRATE_DATA = 0X01;
	
	//设置发射功率省电模式
	public static final byte SET_TXPOWER = 0X05;
	
}
