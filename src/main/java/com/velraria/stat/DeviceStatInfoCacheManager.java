/*
 * Thin wrapper over BleSharedPreferences for cached device-log values. It defines one key per
 * DeviceStatInfo field and reads and writes ints and strings under those keys, returning 0 or ""
 * for keys never saved.
 */
package com.velraria.stat;

import android.text.TextUtils;

import com.veryfit.multi.share.BleSharedPreferences;

/**
 * 缓存管理
 */

class DeviceStatInfoCacheManager {

	/**
	 * The prefix is joined with no separator, so KEY_BOOT_COUNT is "hard_wareboot_count"; changing
	 * the prefix orphans values already stored.
	 */
	private static final String KEY_PREFIX = "hard_ware";

	// count
	static final String KEY_BOOT_COUNT = KEY_PREFIX + "boot_count";
	static final String KEY_DISCONNECT_COUNT = KEY_PREFIX + "disconnect_count";
	static final String KEY_HR_ERROR_COUNT = KEY_PREFIX + "hr_error_count";
	static final String KEY_LOW_POWER_OFF_COUNT = KEY_PREFIX + "low_power_off_count";
	static final String KEY_REBOOT_COUNT = KEY_PREFIX + "reboot_count";

	// date
	static final String KEY_BIND_DATE = KEY_PREFIX + "bind_date";
	static final String KEY_BOOT_DATE = KEY_PREFIX + "boot_date";
	static final String KEY_LOW_POWER_OFF_DATE = KEY_PREFIX + "low_power_off_date";
	static final String KEY_REBOOT_DATE = KEY_PREFIX + "reboot_date";

	// device
	static final String KEY_ACTIVITY_TIME = KEY_PREFIX + "activity_time";
	static final String KEY_BATTERY_CHARGING_TIME = KEY_PREFIX + "batter_charging_time";
	static final String KEY_BATTERY_USE_TIME = KEY_PREFIX + "batter_use_time";
	static final String KEY_DISPLAY_TIME = KEY_PREFIX + "display_time";
	static final String KEY_HR_TIME = KEY_PREFIX + "hr_time";
	static final String KEY_MOTOR_WORK_TIME = KEY_PREFIX + "motor_work_time";
	/**
	 * Grouped with the device keys, matching where parse reads lastChargingDate.
	 */
	static final String KEY_LAST_CHARGING_DATE = KEY_PREFIX + "last_charging_date";

	// 错误信息
	static final String KEY_ERROR_STRING = KEY_PREFIX + "error_string";
	static final String KEY_RESET_FLAG = KEY_PREFIX + "reset_flag";
	static final String KEY_LOG_VERSION = KEY_PREFIX + "log_version";

	static int getInt(String key) {
		return BleSharedPreferences.getInstance().getIntValue(key, 0);
	}

	static void putInt(String key, int value) {
		BleSharedPreferences.getInstance().saveIntValue(key, value);
	}

	static String getString(String key) {
		return BleSharedPreferences.getInstance().getStringValue(key, "");
	}

	static void putString(String key, String value) {
		// Null or empty values are skipped, so an empty string never replaces a value already
		// stored under the key.
		if(TextUtils.isEmpty(value)){
			return;
		}
		BleSharedPreferences.getInstance().saveStringValue(key, value);

	}
}
