package com.calrovia.ble.bean;

import java.util.Arrays;

/**
 * Pedometer voltage 
 */
public class PedometerVoltage {
	/**
	 * power status value
	 */
	private int state;

	/**
	 * Set the power status
	 * @param state
	 * @see #state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Source data in the response
	 */
	private byte[] sourceData;

	/**
	 * The battery indicator value
	 */
	private int flag;

	/**
	 * Voltage value
	 */
	private float value;

	/**
	 * Read power time, Format millisecond
	 */
	private long readTime;

	/**
	 * readTime is stamped with the current wall-clock time in milliseconds. sourceData stays null
	 * until setSourceData is called.
	 */
	public PedometerVoltage(int flag, float value,int state) {
		super();
		this.flag = flag;
		this.value = value;
		this.readTime = System.currentTimeMillis();
		this.state=state;
	}

	public void setValue(float value) {
		this.value = value;
	}

	/**
	 * Set the battery indicator value
	 * 
	 * @param flag new indicator value
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Set read time
	 * 
	 * @param readTime The millisecond Format
	 */
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	/**
	 * Set raw data
	 * 
	 * @param sourceData
	 */
	public void setSourceData(byte[] sourceData) {
		this.sourceData = sourceData;
	}

	public byte[] getSourceData() {
		return sourceData;
	}

	public int getFlag() {
		return flag;
	}

	public float getValue() {
		return value;
	}

	public long getReadTime() {
		return readTime;
	}

	/**
	 * Always returns false, so no reading is ever reported as invalid.
	 */
	public boolean isInvalid() {
		return false;
	}
	
	public int getState(){
		return state; 
	}
	
	@Override
	public String toString() {
		// state is not included in this text.
		return "Voltage [sourceData=" + Arrays.toString(sourceData) + ", flag=" + flag + ", value=" + value + ", readTime=" + readTime + "]";
	}

}
