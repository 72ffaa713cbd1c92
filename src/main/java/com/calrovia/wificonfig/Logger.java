package com.calrovia.wificonfig;

import android.util.Log;

/**
 * Debug log of the Wi-Fi configuration; silent unless switched on.
 */
public class Logger {
    private static volatile boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
