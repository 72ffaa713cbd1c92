/*
 * Routes messages to android.util.Log at five levels. Each level method checks the shared static
 * flag first, so a disabled log costs only that check.
 */
package com.evmero.protocol.util;

import android.util.Log;

/**
 * The protocol library's log, under one tag; nothing is written until logging is switched on.
 */
public class VPLogger {
    private static final String TAG = "VPOperate";
    /**
     * Shared by every caller and false until setLogEnable(true) is called.
     */
    private static boolean enabled;

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    public static void verbose(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
