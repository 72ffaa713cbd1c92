/*
 * Mutable heart-rate alert setting: an enable flag and a minimum and maximum heart rate, which
 * start at false, 0 and 0. No setter checks that the minimum stays below the maximum.
 */
package com.calrovia.ble.bean;

public class PedometerHeartRateAlert {
	
	private boolean enable;
	
	private int minHeartRate;
	
	private int maxHeartRate;

	public void setMinHeartRate(int minHeartRate) {
		this.minHeartRate = minHeartRate;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isEnable() {
		return enable;
	}

	public int getMinHeartRate() {
		return minHeartRate;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	@Override
	public String toString() {
		return "PedometerHeartRateAlert [enable=" + enable + ", minHeartRate=" + minHeartRate + ", maxHeartRate="
				+ maxHeartRate + "]";
	}
	
	
}
