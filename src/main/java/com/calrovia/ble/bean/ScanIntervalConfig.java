package com.calrovia.ble.bean;

/***
 * Configure device scan frequency
 *
 */
public class ScanIntervalConfig extends ManagerConfig {
	/***
	 * Whether to enable cyclical scanning
	 */
	private boolean enable;
	/***
	 * Scan time interval, unit millisecond 
	 */
	private long scanTime = 10000;
	/***
	 * Pause interval between scans, unit millisecond 
	 */
	private long pausesTime = 10000;

	/**
	 * scanTime and pausesTime start at 10000 ms each, giving a 10 s scan then a 10 s pause. The
	 * setters accept any value without a check.
	 */
	public ScanIntervalConfig(boolean enable) {
		super();
		this.enable = enable;
	}

	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isEnable() {
		return enable;
	}

	public long getScanTime() {
		return scanTime;
	}

	public void setPausesTime(long pausesTime) {
		this.pausesTime = pausesTime;
	}

	public long getPausesTime() {
		return pausesTime;
	}

	@Override
	public String toString() {
		return "ScanIntervalConfig [enable=" + enable + ", scanTime=" + scanTime + ", pausesTime=" + pausesTime + "]";
	}

}
