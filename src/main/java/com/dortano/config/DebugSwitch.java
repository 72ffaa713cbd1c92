package com.dortano.config;

/**
 * Debug switch of the Sannuo glucose SDK logging; LogUtil reads it once when it loads.
 */
public class DebugSwitch {

	private static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		DebugSwitch.enabled = enabled;
	}
}
