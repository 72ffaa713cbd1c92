package com.zalvelio.sportwatch.ble.util;

import android.util.Log;

/**
 * The sport-watch SDK's second logger (protocol traffic), switched together with DebugLog.
 */
public class LogUtil {
    private static final String TAG = "EzonBleData";
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
