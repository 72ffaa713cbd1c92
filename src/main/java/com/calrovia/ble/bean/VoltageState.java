package com.calrovia.ble.bean;

/**
 * Scales are in charge or running state, the definition of different state values
 *
 */
public class VoltageState {
	/**
	 * Value valid at present unknown;
	 */
	public static final int STATE_NON=-1;
	/**
	 * The battery normal at present, did not charge
	 */
	public static final int STATE_NORMAL_WORK=0;
	/**
	 * Currently in the charging state;
	 */
	public static final int STATE_CHARGE=1;
	/**
	 * Get the name of the battery state according to the value of battery status
	 * 
	 * @param state
	 *            Battery status value
	 * @return battery status name
	 */
	public static String toStateName(int state){
		// An unknown state gives an empty string, not null. Callers test for that with isEmpty().
		String stateName="";
		switch (state) {
		// Maps STATE_NON (-1), STATE_NORMAL_WORK (0) and STATE_CHARGE (1), the only values given
		// names.
		case STATE_NON:
			stateName="NON";
			break;
		case STATE_NORMAL_WORK:
			stateName="NORMAL_WORK";
			break;
		case STATE_CHARGE:
			stateName="CHARGE";
			break;

		default:
			break;
		}
		return stateName;
	}
}
