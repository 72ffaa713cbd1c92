/*
 * Writes analytics messages to Android's log under one tag, gated by a volatile on/off switch and
 * a volatile threshold level.
 */
package com.galdarix.uhome.analytics.core;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uAnalytics.LogLevel;

/**
 * Log of the analytics library: off unless enabled, and only at or above the level set.
 */
public class AnalyticsLogger {
    private static final String TAG = "uAnalytics";
    private static volatile boolean enabled;
    private static volatile LogLevel level = LogLevel.DEBUG;

    public static void setEnabled(Context context, boolean enable) {
        enabled = enable;
    }

    static void setLevel(LogLevel newLevel) {
        level = newLevel == null ? LogLevel.DEBUG : newLevel;
    }

    static void log(LogLevel at, String message) {
        // Setting the threshold to NONE silences all output; otherwise a message passes when its
        // level is not ordered before the threshold in LogLevel.
        if (!enabled || at.ordinal() < level.ordinal() || level == LogLevel.NONE) {
            return;
        }
        // ERROR and WARN keep their own priority; every other level is written at debug priority.
        Log.println(at == LogLevel.ERROR ? Log.ERROR : at == LogLevel.WARN ? Log.WARN : Log.DEBUG, TAG, message);
    }
}
