/*
 * Checks each message against a shared level threshold and formats it only if it passes. It then
 * prefixes an optional module and tag and hands the result to android.util.Log under one fixed
 * tag. Every public method funnels into print, which picks the Log call by level.
 */
package com.galdarix.library.common.logger;

import android.util.Log;

/**
 * Log of the uSDK: printf-style messages at a level, optionally under a module and a tag; messages
 * below the level set are dropped.
 */
public class uSDKLogger {
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;
    public static final int NONE = 4;
    private static final String TAG = "uSDK";
    /**
     * volatile, so a level set on one thread is seen by logging calls on other threads. The
     * default is DEBUG, so everything prints. Setting NONE (4) drops all four levels, since the
     * highest, ERROR, is 3.
     */
    private static volatile int level = DEBUG;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /**
     * Never throws: a null format gives "null", a call with no arguments returns the text
     * unformatted so a stray % is not parsed, and a bad pattern returns the raw format.
     */
    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static void print(int at, String module, String tag, String format, Object... args) {
        // Checked before formatting, so a dropped message never pays for String.format.
        if (at < level) {
            return;
        }
        String message = format(format, args);
        if (module != null && !module.isEmpty()) {
            // For example, module "CFG&BD" with tag "X" gives "[CFG&BD][X] msg". A tag without a
            // module is ignored.
            message = "[" + module + (tag == null || tag.isEmpty() ? "" : "][" + tag) + "] " + message;
        }
        switch (at) {
            case DEBUG:
                Log.d(TAG, message);
                break;
            case INFO:
                Log.i(TAG, message);
                break;
            case WARN:
                Log.w(TAG, message);
                break;
            // Covers ERROR and any other number passed as the level.
            default:
                Log.e(TAG, message);
                break;
        }
    }

    public static void debug(String format, Object... args) {
        print(DEBUG, null, null, format, args);
    }

    public static void info(String format, Object... args) {
        print(INFO, null, null, format, args);
    }

    public static void warn(String format, Object... args) {
        print(WARN, null, null, format, args);
    }

    public static void error(String format, Object... args) {
        print(ERROR, null, null, format, args);
    }

    /**
     * Same level and output as info.
     */
    public static void log(String format, Object... args) {
        print(INFO, null, null, format, args);
    }

    /** An info message of a module (e.g. "CFG&BD") and a tag within it. */
    public static void log(String module, String tag, String format, Object... args) {
        print(INFO, module, tag, format, args);
    }
}
