/*
 * Immutable int status; the constructor does not check it against VALUE_0 or VALUE_1.
 */
package com.calrovia.ble.bean;

public class PedometerControlStatus {
	public static final int VALUE_0 = 0x00;
	public static final int VALUE_1 = 0x01;

	private int status;

	public PedometerControlStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

}
