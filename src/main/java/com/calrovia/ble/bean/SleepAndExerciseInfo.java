/*
 * Deprecated, plain mutable record of one period: start and end times in milliseconds, an int type
 * and level, and a double examount. It has no logic beyond its accessors and toString.
 */
package com.calrovia.ble.bean;

@Deprecated
public class SleepAndExerciseInfo {
	/**
	 * No check ties the start to the end, so endTimeMillis may be set earlier than
	 * startTimeMillis.
	 */
	private long startTimeMillis;
	private long endTimeMillis;
	private int type;
	private int level;
	private double examount;

	public long getStartTimeMillis() {
		return startTimeMillis;
	}

	public void setExamount(double examount) {
		this.examount = examount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStartTimeMillis(long startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}

	public long getEndTimeMillis() {
		return endTimeMillis;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEndTimeMillis(long endTimeMillis) {
		this.endTimeMillis = endTimeMillis;
	}

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public double getExamount() {
		return examount;
	}

	@Override
	public String toString() {
		return "SleepAndExerciseInfo [startTimeMillis=" + startTimeMillis + ", endTimeMillis=" + endTimeMillis + ", type=" + type + ", level=" + level
				+ ", examount=" + examount + "]";
	}

}
