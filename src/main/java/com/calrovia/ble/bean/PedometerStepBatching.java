/*
 * Holds a batch of step counts with a sending period, a time gap, a battery voltage and a
 * remaining count. The measurement time is kept both as utc seconds and as a Date. It is marked
 * deprecated. Equality uses sendingPeriod and utc only.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class PedometerStepBatching {

	private int sendingPeriod;
	private int timeGap;
	private long utc;
	private float batteryVoltage;
	private int remainCount;
	private List steps;
	private Date measureTime;

	public PedometerStepBatching() {
		// These defaults apply until the setters change them: sendingPeriod 2 and timeGap 20.
		this.sendingPeriod = 2;
		this.timeGap = 20;
		this.steps = new ArrayList();
		this.measureTime = new Date();
	}

	public int getSendingPeriod() {
		return sendingPeriod;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setSendingPeriod(int sendingPeriod) {
		this.sendingPeriod = sendingPeriod;
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// The existing Date is updated in place, so a Date passed in earlier through
		// setMeasureTime changes with it.
		this.measureTime.setTime(utc * 1000);

	}

	public void setMeasureTime(Date measureTime) {

		// A null date is ignored. Otherwise the Date is stored by reference and truncated to whole
		// seconds; 2500 ms, for example, gives utc 2.
		if (measureTime == null) {
			return;
		}

		this.measureTime = measureTime;
		this.utc = measureTime.getTime() / 1000;
	}

	public int getTimeGap() {
		return timeGap;
	}

	public void setTimeGap(int timeGap) {
		this.timeGap = timeGap;
	}

	public long getUtc() {
		return utc;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public Date getMeasureTime() {
		return measureTime;
	}

	public void addStep(int step) {
		this.steps.add(step);

	}

	public float getBatteryVoltage() {
		return batteryVoltage;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerStepBatching other = (PedometerStepBatching) obj;
		// timeGap, battery voltage, remainCount and the steps play no part in equality; hashCode
		// combines the same two fields.
		if (sendingPeriod != other.sendingPeriod)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public int getStepCount() {
		return steps.size();
	}

	public List getSteps() {
		return steps;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public String toString() {
		// The measurement Date is not printed; only its utc seconds appear.
		return "PedometerStepBatching [sendingPeriod=" + sendingPeriod + ", timeGap=" + timeGap + ", utc=" + utc
				+ ", batteryVoltage=" + batteryVoltage + ", remainCount=" + remainCount + ", steps=" + steps + "]";
	}

}
