/*
 * Records one running interval as start and end times plus an active or idle flag. A new instance
 * starts active with both times zero. Equality and hashing use all three fields, so two states
 * with the same times but different flags are distinct in sets and maps.
 */
package com.calrovia.ble.bean;

/***
 * Run status class 
 **/
public class RunningState {
	/***
	 * Stop state
	 */
	public static final int STATE_IDLE = 0;
	/***
	 * Exercise state
	 */
	public static final int STATE_ACTIVE = 1;

	/**
	 * Start time
	 */
	private long startUTC = 0;
	/**
	 * End time
	 */
	private long endUTC = 0;
	/**
	 * State: exercise state is 1, stop state is 0 
	 * @see #STATE_ACTIVE
	 * @see #STATE_IDLE 
	 */
	private int state = 1;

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

	// Exercise duration
	public long getDuration() {
		// Plain subtraction in whatever unit the times use; if only the start is set, say start
		// 1000 and end 0, the result is -1000.
		return endUTC - startUTC;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RunningState other = (RunningState) obj;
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
		// Folds each 64-bit time into 32 bits by XORing its high and low halves, the same folding
		// Long.hashCode uses.
		result = prime * result + (int) (endUTC ^ (endUTC >>> 32));
		result = prime * result + (int) (startUTC ^ (startUTC >>> 32));
		result = prime * result + state;
		return result;
	}

	@Override
	public String toString() {
		return "RunningState [startUTC=" + startUTC + ", endUTC=" + endUTC + ", state=" + state + "]";
	}

}
