/*
 * Parses a start and an end time through PacketEncoder into hour and minute fields once, in the
 * constructor, and sets a flag when any of the four parts falls outside the accepted bounds. Only
 * getters follow, so the values cannot change after construction.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.protocol.PacketEncoder;

/**
 * 校手环夜间模式时间段
 */

public class PedometerNightMode {
	
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private boolean outOfRange=false;	
	public PedometerNightMode(String startTime,String endTime) {
		this.startHour = PacketEncoder.parseHour(startTime);
		this.startMinute = PacketEncoder.parseMinute(startTime);
		this.endHour = PacketEncoder.parseHour(endTime);
		this.endMinute =  PacketEncoder.parseMinute(endTime);
		// isValidHour returns true when the hour is out of range, so the flag is set when either
		// hour is below 0 or above 24; an hour of exactly 24 passes.
		if(isValidHour(startHour)||isValidHour(endHour)){
			this.outOfRange=true;		
		}
		// The minute check works the same way: below 0 or above 60 sets the flag, and 60 itself
		// passes.
		if(isValidMinute(startMinute)||isValidMinute(endMinute)){
			this.outOfRange=true;
		}
		
	}
	private boolean isValidHour(int hour){
		return (hour<0||hour>24);		
	}
	private boolean isValidMinute(int minute){
		return (minute<0||minute>60);
	}

	/**
	 * @return the startHour
	 */
	public int getStartHour() {
		return startHour;
	}
	/**
	 * @return the startMinute
	 */
	public int getStartMinute() {
		return startMinute;
	}
	/**
	 * @return the endHour
	 */
	public int getEndHour() {
		return endHour;
	}
	/**
	 * @return the endMinute
	 */
	public int getEndMinute() {
		return endMinute;
	}
	/**
	 * @return the outOfRange
	 */
	public boolean isOutOfRange() {
		return outOfRange;
	}

}
