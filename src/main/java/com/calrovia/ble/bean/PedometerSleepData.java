/*
 * Holds a batch of sleep values for a device, with a measurement time kept both as utc seconds and
 * as a Date. Values are appended one at a time with addSleep. Only the device and broadcast id
 * accessors are synchronized. Equality uses sendingPeriod and utc, and toString renders the values
 * through formatSleeps.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PedometerSleepData {
	private String deviceId;
	private String broadcastId;
	/**
	 * Although deprecated, this field is still used by equals and hashCode.
	 */
	@Deprecated
	private int sendingPeriod;
	private long utc;
	private int remainCount;
	private int deltaUtc;
	private List sleeps = new ArrayList();

	private Date measureTime = new Date();

	private String formatSleeps() {
		// Both a null list and an empty list print as the literal text null.
		if (sleeps == null || sleeps.size() == 0)
			return "null";

		StringBuffer buffer = new StringBuffer();
		// Iterates over a copy, so values appended to the original list during formatting do not
		// disturb the loop.
		Iterator it = new ArrayList(sleeps).iterator();
		while (it.hasNext()) {
			Integer value = (Integer) it.next();
			// Each value is followed by a semicolon, so the values 3, 0 and 2 give "3;0;2;". The
			// cast requires every element to be an Integer, which addSleep guarantees by
			// autoboxing.
			buffer.append(value + ";");
		}

		return buffer.toString();
	}

	public int getSendingPeriod() {
		return sendingPeriod;
	}

	public void setSendingPeriod(int sendingPeriod) {
		this.sendingPeriod = sendingPeriod;

	}

	public void setUtc(long utc) {
		this.utc = utc;
		// This updates the existing Date in place, so a Date passed in earlier to setMeasureTime
		// is changed too.
		this.measureTime.setTime(utc * 1000);
	}

	/**
	 * This and the other three id accessors take the object's lock; the remaining fields are read
	 * and written without it, toString included.
	 */
	public synchronized void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMeasureTime(Date measureTime) {
		// A null date is ignored. Otherwise the Date is kept by reference, and its milliseconds
		// are truncated to whole seconds.
		if (measureTime == null)
			return;
		this.measureTime = measureTime;
		this.utc = this.measureTime.getTime() / 1000;
	}

	public long getUtc() {
		return utc;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public synchronized void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setDeltaUtc(int deltaUtc) {
		this.deltaUtc = deltaUtc;
	}

	public int getDeltaUtc() {
		return deltaUtc;
	}

	public void addSleep(int sleep) {
		this.sleeps.add(sleep);
	}

	public int getSleepCount() {
		return sleeps.size();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerSleepData other = (PedometerSleepData) obj;
		// Device ids and sleep values are not compared; only sendingPeriod and utc decide
		// equality, and hashCode uses the same pair.
		if (sendingPeriod != other.sendingPeriod)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	public List getSleeps() {
		return sleeps;
	}

	public Date getMeasureTime() {
		return measureTime;
	}

	public synchronized String getDeviceId() {
		return deviceId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	public synchronized String getBroadcastId() {
		return broadcastId;
	}

	@Override
	public String toString() {
		return "PedometerSleepData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod="
				+ sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc
				+ ", sleeps=" + formatSleeps() + ", measureTime=" + measureTime + "]";
	}

}
