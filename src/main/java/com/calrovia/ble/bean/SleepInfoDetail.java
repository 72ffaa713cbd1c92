/*
 * Deprecated summary of one night's sleep that keeps the start and wake-up times twice, as strings
 * and as millisecond values. It also holds counts for deep sleep, sleepiness and wake-ups and an
 * average quality level. Each field has its own setter, so nothing keeps the string and
 * millisecond times in step.
 */
package com.calrovia.ble.bean;

/**
 * Sleep information detail
 * */
@Deprecated
public class SleepInfoDetail {
	/**
	 * Both time strings start empty rather than null, so callers can print or concatenate them
	 * before any setter runs.
	 */
	private String wakeUpTime = "";// Wake-up time
	private String startSleepTime = "";// Sleep start time
	private long startTimeMillis; // sleep start time, in milliseconds
	private long endTimeMillis;// Sleep end time, in milliseconds
	private int deepSleep;// deep sleep
	private int somnolence;// Awake sleepy
	private int timeWakeUp;// Awake the number
	private int avgLevel;// Sleep quality

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setStartSleepTime(String startSleepTime) {
		this.startSleepTime = startSleepTime;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public void setStartTimeMillis(long startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}

	public int getSomnolence() {
		return somnolence;
	}

	public void setWakeUpTime(String wakeUpTime) {
		this.wakeUpTime = wakeUpTime;
	}

	public void setSomnolence(int somnolence) {
		this.somnolence = somnolence;
	}

	public void setEndTimeMillis(long endTimeMillis) {
		this.endTimeMillis = endTimeMillis;
	}

	public int getTimeWakeUp() {
		return timeWakeUp;
	}

	public void setTimeWakeUp(int timeWakeUp) {
		this.timeWakeUp = timeWakeUp;
	}

	public String getStartSleepTime() {
		return startSleepTime;
	}

	public void setAvgLevel(int avgLevel) {
		this.avgLevel = avgLevel;
	}

	public String getWakeUpTime() {
		return wakeUpTime;
	}

	public int getAvgLevel() {
		return avgLevel;
	}

	public long getStartTimeMillis() {
		return startTimeMillis;
	}

	public long getEndTimeMillis() {
		return endTimeMillis;
	}

	@Override
	public String toString() {
		// The millisecond times are left out, so logs show only the string forms of the start and
		// wake-up times.
		return "SleepInfoDetail [startSleepTime=" + startSleepTime + ", wakeUpTime=" + wakeUpTime + ", deepSleep=" + deepSleep + ", somnolence=" + somnolence
				+ ", timeWakeUp=" + timeWakeUp + ", avgLevel=" + avgLevel + "]";
	}

}
