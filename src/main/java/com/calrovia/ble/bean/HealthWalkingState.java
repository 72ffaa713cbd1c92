package com.calrovia.ble.bean;

/**
 * One state sample of a health-walking session.
 */
public class HealthWalkingState {
	private long utc;
	private int state;

	public long getUtc() {
		return utc;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
