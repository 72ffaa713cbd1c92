/*
 * Carries a weather report as an int code plus a raw, untyped list of forecast entries; both
 * fields are set only in the constructor and have no setters.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Pedometer weather 
 * */
public class PedometerWeather {
	private int code;
	private List futures;

	public PedometerWeather(int code, List futures) {
		this.code = code;
		this.futures = futures;
	}

	public int getCode() {
		return code;
	}

	public List getFutures() {
		return futures;
	}

}
