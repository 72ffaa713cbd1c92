package com.calrovia.ble.core.log;

import android.util.Log;

import com.calrovia.ble.core.log.type.LogCategory;

/**
 * Log helpers of the device API: general messages with a level (1 error, 2 warning, 3 info),
 * and advanced ones about one device and a category, which also go to the device log.
 */
public abstract class BaseDeviceProfiles {
	protected static final String TAG = "DeviceProfiles";

	public void printLogMessage(String message) {
		if (message != null) {
			Log.i(TAG, message);
		}
	}

	public String getGeneralLogInfo(String message, int level) {
		String prefix = level == 1 ? "error" : level == 2 ? "warning" : "info";
		return prefix + ": " + message;
	}

	/**
	 * @param remark       extra text, may be null
	 * @param saveToDevice whether the entry is kept in the device log too
	 */
	protected String getAdvancedLogInfo(String mac, String message, LogCategory category, String remark, boolean saveToDevice) {
		if (saveToDevice) {
			DeviceLogManager.getInstance().addActionLog(mac, category, category != LogCategory.Program_Exception
					&& category != LogCategory.Warning_Message, message, remark);
		}
		return "[" + category + "][" + mac + "] " + message + (remark == null ? "" : " (" + remark + ")");
	}
}
