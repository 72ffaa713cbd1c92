/*
 * Holds one batch of oxygen readings for a device, stamped with a measurement time that is kept in
 * two linked forms: utc in seconds and measureTime as a Date. Each setter keeps the other form in
 * step. Readings are appended one at a time through addOxygen or replaced as a whole list.
 * Equality and hashing use only the device and broadcast ids, utc and deltaUtc, so two batches
 * with different readings can still be equal.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedometerOxygen {

	private String deviceId;
	private String broadcastId;
	private int sendingPeriod;
	private long utc;
	private int remainCount;
	private int deltaUtc;
	/**
	 * This is a raw list; addOxygen autoboxes each int, so the elements are Integer objects.
	 */
	private List oxygens = new ArrayList();
	private Date measureTime = new Date();

	public String getDeviceId() {
		return deviceId;
	}

	public void setSendingPeriod(int sendingPeriod) {
		this.sendingPeriod = sendingPeriod;

	}

	public void setUtc(long utc) {
		this.utc = utc;
		// This changes the existing Date in place rather than replacing it, so a Date obtained
		// earlier from getMeasureTime, or passed to setMeasureTime, moves with it. For example,
		// utc 60 becomes 60000 ms.
		this.measureTime.setTime(utc * 1000);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMeasureTime(Date measureTime) {
		// The caller's Date object is stored by reference and must not be null. Integer division
		// drops milliseconds, so a Date at 61999 ms gives utc 61.
		this.measureTime = measureTime;
		this.utc = this.measureTime.getTime() / 1000;
	}

	public void setOxygens(List oxygens) {
		this.oxygens = oxygens;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setRemainCount(int remainCount) {

		this.remainCount = remainCount;

	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public int getSendingPeriod() {
		return sendingPeriod;
	}

	public void setDeltaUtc(int deltaUtc) {
		this.deltaUtc = deltaUtc;
	}

	public long getUtc() {
		return utc;
	}

	public void addOxygen(int oxygen) {
		this.oxygens.add(oxygen);
	}

	public int getRemainCount() {
		return remainCount;
	}

	/**
	 * The readings list, remainCount, sendingPeriod and measureTime are left out of the
	 * comparison. measureTime follows utc through both setters anyway.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerOxygen other = (PedometerOxygen) obj;
		if (broadcastId == null) {
			if (other.broadcastId != null)
				return false;
		} else if (!broadcastId.equals(other.broadcastId))
			return false;
		if (deltaUtc != other.deltaUtc)
			return false;
		if (deviceId == null) {
			if (other.deviceId != null)
				return false;
		} else if (!deviceId.equals(other.deviceId))
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	public int getDeltaUtc() {
		return deltaUtc;
	}

	public List getOxygens()

	{
		return oxygens;
	}

	public int getOxygenCount() {
		return oxygens.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((broadcastId == null) ? 0 : broadcastId.hashCode());
		result = prime * result + deltaUtc;
		result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
		// Folds the 64-bit utc into 32 bits by XOR-ing its high half into its low half, over the
		// same fields that equals compares.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	public Date getMeasureTime() {
		return measureTime;
	}

	@Override
	public String toString() {
		return "PedometerOxygen [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod="
				+ sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc
				+ ", oxygens=" + oxygens + ", measureTime=" + measureTime + "]";
	}

}
