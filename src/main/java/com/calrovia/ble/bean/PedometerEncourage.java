/*
 * Immutable triple of an encourage type, an on/off flag and a float value, all fixed by the
 * constructor without checks, so a null type or negative value is kept as given.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerEncourageType;

public class PedometerEncourage {
	private PedometerEncourageType encourageType;
	private boolean enabled;
	private float encourageValue;

	public PedometerEncourage(PedometerEncourageType encourageType, boolean enabled, float encourageValue) {
		this.encourageType = encourageType;
		this.enabled = enabled;
		this.encourageValue = encourageValue;
	}

	public PedometerEncourageType getEncourageType() {
		return encourageType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public float getEncourageValue() {
		return encourageValue;
	}

}
