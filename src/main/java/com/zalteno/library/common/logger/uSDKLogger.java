package com.zalteno.library.common.logger;

import android.util.Log;

/** Log lines of the SDK's network layer, printf style. */
public class uSDKLogger {
    private static final String TAG = "uSDK";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
