/*
 * Holds a single swim count, set and read through plain accessors.
 */
package com.calrovia.ble.bean;

/**
 * 游泳计数
 */
public class PedometerSwimmingInfo {
	
	private int swimCount;
	
	public int getSwimCount() {
		return swimCount;
	}

	public void setSwimCount(int swimCount) {
		this.swimCount = swimCount;
	}
	
}
