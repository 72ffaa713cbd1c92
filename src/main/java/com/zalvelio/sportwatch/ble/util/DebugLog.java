package com.zalvelio.sportwatch.ble.util;

import android.util.Log;

/**
 * The sport-watch SDK's debug log: lines go to logcat under "EzonBle" while enabled (BLEManager.setLogEnabled).
 */
public class DebugLog {
    private static final String TAG = "EzonBle";
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
