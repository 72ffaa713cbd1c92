/*
 * Records one activity interval of a walking session as start and end UTC values plus an
 * active/idle state. Equality and hashing use all three fields, so equal intervals match in sets
 * and maps.
 */
package com.calrovia.ble.bean;

public class SportsWalkingState {

	//Currently in motion
	public static final int STATE_ACTIVE = 1;
	//To stop		
	public static final int STATE_IDLE = 0;

	private long startUTC=0;
	private long endUTC=0;
	/**
	 * New instances start as STATE_ACTIVE, with both times at 0.
	 */
	private int state = STATE_ACTIVE;

	public SportsWalkingState() {
		super();
	}

	public long getStartUTC() {
		return startUTC;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStartUTC(long startUTC) {
		this.startUTC = startUTC;
	}

	public long getEndUTC() {
		return endUTC;
	}

	public void setEndUTC(long endUTC) {
		this.endUTC = endUTC;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		// This is a plain difference in whatever unit the UTC fields hold: start 1000 and end 1600
		// give 600, and with endUTC still 0 the result is negative.
		return this.endUTC - this.startUTC;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SportsWalkingState other = (SportsWalkingState) obj;
		if (endUTC != other.endUTC)
			return false;
		if (startUTC != other.startUTC)
			return false;
		if (state != other.state)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit value into 32 bits by XOR of its high and low halves, the same way
		// Long.hashCode does.
		result = prime * result + (int) (endUTC ^ (endUTC >>> 32));
		result = prime * result + (int) (startUTC ^ (startUTC >>> 32));
		result = prime * result + state;
		return result;
	}

	@Override
	public String toString() {
		return "SportsState [startUTC=" + startUTC + ", endUTC=" + endUTC
				+ ", state=" + state + "]";
	}

}
