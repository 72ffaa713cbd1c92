/*
 * A mutable holder for one forecast entry: a weather state, two temperatures and an air quality
 * value. Each has a plain getter and setter, and none of them checks its input.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerWeatherState;

/**
 * pedometer weather info
 */
public class PedometerWeatherFuture {
	private PedometerWeatherState weatherState;
	/**
	 * Nothing here fixes which of temperature1 and temperature2 is higher, and no order between
	 * them is enforced.
	 */
	private int temperature1;
	private int temperature2;
	private int aqi;

	public PedometerWeatherState getWeatherState() {
		return weatherState;
	}

	public void setTemperature1(int temperature1) {
		this.temperature1 = temperature1;
	}

	public void setWeatherState(PedometerWeatherState weatherState) {
		this.weatherState = weatherState;
	}

	public int getTemperature1() {
		return temperature1;
	}

	public void setTemperature2(int temperature2) {
		this.temperature2 = temperature2;
	}

	public int getTemperature2() {
		return temperature2;
	}

	public void setAqi(int aqi) {
		this.aqi = aqi;
	}

	public int getAqi() {
		return aqi;
	}

	@Override
	public String toString() {
		// The text starts with WeatherFuture rather than the class name, so log searches should
		// use that prefix.
		return "WeatherFuture [weatherState=" + weatherState + ", temperature1=" + temperature1 + ", temperature2=" + temperature2 + ", aqi=" + aqi + "]";
	}

}
