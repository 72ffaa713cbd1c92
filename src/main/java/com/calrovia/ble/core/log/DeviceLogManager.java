package com.calrovia.ble.core.log;

import android.util.Log;

import com.calrovia.ble.core.log.type.LogCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The log of actions taken on devices (settings pushed, reminders switched), newest last; each
 * entry also goes to logcat.
 */
public class DeviceLogManager {
	private static final String TAG = "DeviceLogManager";
	private static final int MAX_ENTRIES = 500;
	private static final DeviceLogManager INSTANCE = new DeviceLogManager();
	private final List<String> actionLogs = new ArrayList<>();

	public static DeviceLogManager getInstance() {
		return INSTANCE;
	}

	/**
	 * @param success whether the action succeeded
	 * @param remark  extra text, may be null
	 */
	public synchronized void addActionLog(String mac, LogCategory category, boolean success, String message, String remark) {
		String entry = "[" + category + "][" + mac + "][" + (success ? "ok" : "failed") + "] " + message
				+ (remark == null ? "" : " (" + remark + ")");
		actionLogs.add(entry);
		if (actionLogs.size() > MAX_ENTRIES) {
			actionLogs.remove(0);
		}
		Log.i(TAG, entry);
	}

	public synchronized List<String> getActionLogs() {
		return Collections.unmodifiableList(new ArrayList<>(actionLogs));
	}
}
