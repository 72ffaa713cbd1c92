/*
 * Deprecated mutable record of one batch of readings: step count, examout, calories, exercise
 * time, distance, battery level and voltage, sleep status and intensity level, stamped with a utc
 * value and a sending period. Only the period and utc take part in equals and hashCode. Two
 * batches with the same period and utc therefore count as equal whatever their readings, and a
 * HashSet keeps only one of them.
 */
package com.calrovia.ble.bean;

@Deprecated
public class PedometerBatching {
	private int sendingPeriod;
	private long utc;
	private int step;
	private float examout;
	private float calories;
	private int exerciseTime;
	private int distance;
	private int batteryLevel;
	private int sleepStatus;
	private float batteryVoltage;
	private int exerciseIntensityLevel;

	public int getStep() {
		return step;
	}

	public void setExamout(float examout) {
		this.examout = examout;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	public long getUtc() {
		return utc;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public float getExamout() {
		return examout;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public float getCalories() {
		return calories;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public int getExerciseTime() {
		return exerciseTime;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public int getDistance() {
		return distance;
	}

	public void setExerciseIntensityLevel(int exerciseIntensityLevel) {
		this.exerciseIntensityLevel = exerciseIntensityLevel;
	}

	/**
	 * Checks identity first, then requires an exact class match, so a subclass instance never
	 * equals a PedometerBatching; every reading field is ignored here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PedometerBatching other = (PedometerBatching) obj;
		if (sendingPeriod != other.sendingPeriod) {
			return false;
		}
		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setSendingPeriod(int sendingPeriod) {
		this.sendingPeriod = sendingPeriod;
	}

	public int getSleepStatus() {
		return sleepStatus;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		// Folds the 64-bit utc into 32 bits by XORing its high and low halves. For example,
		// sendingPeriod 0 and utc 4294967297 give 31*31 + 0 = 961, because both halves are 1 and
		// cancel out.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	public int getExerciseIntensityLevel() {
		return exerciseIntensityLevel;
	}

	public float getBatteryVoltage() {
		return batteryVoltage;
	}

	public int getSendingPeriod() {
		return sendingPeriod;
	}

	/**
	 * Lists every field, including the readings that equals and hashCode ignore.
	 */
	@Override
	public String toString() {
		return "PedometerBatching [sendingPeriod=" + sendingPeriod + ", step=" + step + ", utc=" + utc
				+ ", examout=" + examout + ", calories=" + calories + ", exerciseTime=" + exerciseTime + ", distance="
				+ distance + ", batterLevel=" + batteryLevel + ", sleepStatus=" + sleepStatus
				+ ", ExerciseIntensityLevel=" + exerciseIntensityLevel + ", batteryVoltage=" + batteryVoltage + "]";
	}

}
