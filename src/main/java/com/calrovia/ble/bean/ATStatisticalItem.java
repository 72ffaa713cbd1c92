/*
 * Holds one entry filled by ATStatisticalData: utc is the widened four-byte int, and sedentaryTime
 * is the two-byte value that follows it.
 */
package com.calrovia.ble.bean;

public	class ATStatisticalItem{
	private long utc;
	private int sedentaryTime;
	public long getUtc() {
		return utc;
	}
	public void setSedentaryTime(int sedentaryTime) {
		this.sedentaryTime = sedentaryTime;
	}
	public void setUtc(long utc) {
		this.utc = utc;
	}
	public int getSedentaryTime() {
		return sedentaryTime;
	}
	@Override
	public String toString() {
		return "ATStatisticalItem [utc=" + utc + ", sedentaryTime=" + sedentaryTime + "]";
	}

}
