/*
 * Mutable description of a device: MAC address, model, software and hardware versions, time zone,
 * and a heart-rate detection flag with a disabled window given as start and end time strings. It
 * also holds a measurement data size. Only the four disable-window accessors are synchronized on
 * the instance. They are ordered against each other across threads, but not against the other
 * setters.
 */
package com.calrovia.ble.bean;

public class PedometerInfo {
 
	private String macAddress;
	private String modelNumber;
	private String softwareVersion;
	private String hardwareVersion;
	private String currentTimeZone;
	private boolean enableHeartRateDetection;
	/**
	 * The window times are kept as plain strings, and their format is not checked here.
	 */
	private String disableDetectionStartTime;
	private String disableDetectionEndTime;
	/**
	 * Boxed Integer, so it is null until set, and toString then prints null.
	 */
	private Integer measurementDataSize;

	

	public String getMacAddress() {
		return macAddress;
	}

	public void setMeasurementDataSize(Integer measurementDataSize) {
		this.measurementDataSize = measurementDataSize;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setEnableHeartRateDetection(boolean enableHeartRateDetection) {
		this.enableHeartRateDetection = enableHeartRateDetection;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getCurrentTimeZone() {
		return currentTimeZone;
	}

	public void setCurrentTimeZone(String currentTimeZone) {
		this.currentTimeZone = currentTimeZone;
	}

	/**
	 * Start and end are set by separate calls, each taking the lock on its own, so a reader
	 * between them can see a new start with the old end.
	 */
	public synchronized void setDisableDetectionStartTime(String disableDetectionStartTime) {
		this.disableDetectionStartTime = disableDetectionStartTime;
	}

	public boolean isEnableHeartRateDetection() {
		return enableHeartRateDetection;
	}

	public synchronized String getDisableDetectionStartTime() {
		return disableDetectionStartTime;
	}

	public synchronized void setDisableDetectionEndTime(String disableDetectionEndTime) {
		this.disableDetectionEndTime = disableDetectionEndTime;
	}

	public synchronized String getDisableDetectionEndTime() {
		return disableDetectionEndTime;
	}
	
	public Integer getMeasurementDataSize() {
		return measurementDataSize;
	}
	
	@Override
	public String toString() {
		return "PedometerInfo [macAddress=" + macAddress + ", modelNumber=" + modelNumber + ", softwareVersion="
				+ softwareVersion + ", hardwareVersion=" + hardwareVersion + ", currentTimeZone=" + currentTimeZone
				+ ", enableHeartRateDetection=" + enableHeartRateDetection + ", disableDetectionStartTime="
				+ disableDetectionStartTime + ", disableDetectionEndTime=" + disableDetectionEndTime
				+ ", measurementDataSize=" + measurementDataSize + "]";
	}
}
