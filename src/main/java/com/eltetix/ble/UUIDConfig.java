/*
 * Builds the GATT service and characteristic UUID strings used to talk to the device and turns
 * them into UUID objects on demand.
 */
package com.eltetix.ble;

import java.util.UUID;

public class UUIDConfig {

	/**
	 * Each characteristic UUID differs from the others only in the four characters passed in here,
	 * which fill the slot after the leading "cccc".
	 */
	private static String format(String value) {
		return String.format("cccc%s-93d4-4c06-bcba-e719578f1408", value);
	}

	/**
	 * Written out in full, but it has the same shape and suffix as the characteristic UUIDs that
	 * format produces.
	 */
	public final static String SERVICE_UUID = "cccc1e08-93d4-4c06-bcba-e719578f1408";

	public final static String CURRENT_TEMPERATURE_CONFIG_UDID = format("aa01");

	public final static String CURRENT_TEMPERATURE_DATA_UDID = format("aa02");

	public final static String SET_CURRENT_TIME_CONFIG_UDID = format("aa03");

	public final static String SET_CURRENT_TIME_DATA_UDID = format("aa04");

	public final static String HISTORY_VALUE_SYNC_CONFIG_UDID = format("aa05");

	public final static String HISTORY_VALUE_SYNC_DATA_UDID = format("aa06");

	public final static String CURRENT_POWER_VALUE_CONFIG_UDID = format("aa07");

	public final static String CURRENT_POWER_VALUE_DATA_UDID = format("aa08");

	public final static String SERIES_ID_CONFIG_UDID = format("aa09");

	public final static String SERIES_ID_DATA_UDID = format("aa0a");

	/**
	 * UUID.fromString throws IllegalArgumentException for text that is not a valid UUID, and
	 * NullPointerException for null.
	 */
	public static UUID getUUID(String uuid) {
		return UUID.fromString(uuid);
	}

}
