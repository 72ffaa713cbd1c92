/*
 * Contract for a monitoring session: start monitoring by type, bind a device by Bluetooth address
 * and material code, tune mode, sensitivity, level, alarm, threshold, volume and rate, and query
 * the running, calibrated, paused and ready states.
 */
package com.pelrerex.sdk.interfs;

public interface IMonitorManager {
	/**
	 * The event codes run from 2000 to 2016 without gaps; blank lines split them into groups
	 * ending at 2010, 2012, 2014 and 2016.
	 */
	short MONITOR_EVENT_2000 = 2000;
	short MONITOR_EVENT_2001 = 2001;
	short MONITOR_EVENT_2002 = 2002;
	short MONITOR_EVENT_2003 = 2003;
	short MONITOR_EVENT_2004 = 2004;
	short MONITOR_EVENT_2005 = 2005;
	short MONITOR_EVENT_2006 = 2006;
	short MONITOR_EVENT_2007 = 2007;
	short MONITOR_EVENT_2008 = 2008;
	short MONITOR_EVENT_2009 = 2009;
	short MONITOR_EVENT_2010 = 2010;
	
	short MONITOR_EVENT_2011 = 2011;
	short MONITOR_EVENT_2012 = 2012;
	
	short MONITOR_EVENT_2013 = 2013;
	short MONITOR_EVENT_2014 = 2014;
	
	short MONITOR_EVENT_2015 = 2015;
	short MONITOR_EVENT_2016 = 2016;
	
	/**
	 * 开始监测数据
	 * @param type
	 */
	void startMonitoring(int type);
	
	/**
	 * 设备与手机绑定
	 * @param address 设备蓝牙地址
	 * @param material
	 */
	void bindDevice(String address,int material);
	
	boolean isRunning();
	
	void setMode(int mode);
	
	void setSensitivity(int sum);
	
	void setLevel(int level);
	
	void setAlarm(int mode);
	
	void setThreshold(int threshold);
	
	void setVolume(int volume);
	
	void setRate(int rate);
	
	/**
	 * 是否校准标定过
	 * @return
	 */
	boolean isCalibrated();
	
	/**
	 * 暂停
	 * @return
	 */
	boolean isPaused();
	
	/**
	 * 开始
	 * @return
	 */
	boolean isReady();

}
