package com.calsalio.bluetoothbase.utils;

import android.util.Log;

/**
 * Log lines of the BLE layer, under one tag.
 */
public class BleLog {
    private static final String TAG = "BleLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
