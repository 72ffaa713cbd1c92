/*
 * Deprecated holder for one sleep segment: start and end times, a type from the TYPE_ constants, a
 * quality level from the LEVEL_ constants, counters for deep sleep, sleepiness and wake-ups, and
 * the raw data as a string. The constants are plain ints, and the setters accept any int without
 * checking it against them.
 */
package com.calrovia.ble.bean;

/**
 * Sleep section data
 * */
@Deprecated
public class SleepData {
	private long startTime;// start
	private long endTime;// End Time

	public static final int TYPE_AWAKE = 0; // Awake
	public static final int TYPE_LIGHT = 1; // Light sleep
	public static final int TYPE_DEEP = 2; // Deep sleep

	/**
	 * Expected to be TYPE_AWAKE, TYPE_LIGHT or TYPE_DEEP, that is 0 to 2, though setType does not
	 * enforce this.
	 */
	private int type;// Sleep type
	private int level;// Sleep quality
	private int deepSleep;// deep sleep
	private int somnolence;// Awake sleepy
	private int timeWakeUp;// Awake the number
	private String data;// Origin sleep data

	public static final int LEVEL_LOW = 0; // poor quality
	public static final int LEVEL_MEDIUM = 1; // General quality
	public static final int LEVEL_HIGH = 2; // quality

	public long getStartTime() {
		return startTime;
	}



	public void setType(int type) {
		this.type = type;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getEndTime() {
		return endTime;
	}


	public void setLevel(int level) {
		this.level = level;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		return type;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public int getLevel() {
		return level;
	}

	public void setSomnolence(int somnolence) {
		this.somnolence = somnolence;
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setTimeWakeUp(int timeWakeUp) {
		this.timeWakeUp = timeWakeUp;
	}

	public int getSomnolence() {
		return somnolence;
	}

	public int getTimeWakeUp() {
		return timeWakeUp;
	}

	public String getData() {
		return data;
	}
	
	/**
	 * Requires setData to have been called first, because data starts null and calling toCharArray
	 * on null throws NullPointerException; otherwise returns a new char array holding the string's
	 * characters.
	 */
	public char[] getDataChars() {
		return data.toCharArray();
	}
}
