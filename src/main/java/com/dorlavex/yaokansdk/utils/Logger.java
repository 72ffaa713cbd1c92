/*
 * Routes every SDK log call to Android's Log, gated by one static switch that starts off. The many
 * entry points all reduce to debug or info, with the default tag filled in when none is given.
 */
package com.dorlavex.yaokansdk.utils;

import android.util.Log;

/**
 * SDK log: every line goes to logcat under the SDK's tag, or under the given tag; only while
 * logging is enabled.
 */
public class Logger {
    private static final String TAG = "YaokanSDK";
    /**
     * Plain static, not volatile, so a change made on one thread may reach others late.
     */
    private static boolean mLogEnable = false;

    public static void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    public static boolean isLogEnable() {
        return mLogEnable;
    }

    public static void log(String msg) {
        // Same as debug with the default tag; log, print and logTag are aliases.
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (mLogEnable) {
            // String.valueOf turns a null message into the text null instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (mLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
