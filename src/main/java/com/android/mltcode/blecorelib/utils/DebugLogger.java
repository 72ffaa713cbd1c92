/*
 * Logging facade that sends each message to Android's Log only when the enabled flag is set. Every
 * message is also handed to FileUtils.writeLog, which checks its own flag before writing to file.
 * init should run first, because it sets both flags and FileUtils' log directory.
 */
package com.android.mltcode.blecorelib.utils;

import android.content.Context;
import android.util.Log;

public class DebugLogger {
    private static boolean enabled;
    /**
     * Used as the tag part of the file name, so every level shares one daily file named "log"
     * followed by the date.
     */
    private static final String logFileName = "log";

    public static void init(Context context, boolean enabled, boolean writeLogToFile) {
        DebugLogger.enabled = enabled;
        FileUtils.init(context, writeLogToFile);
    }

    public static void verbose(String tag, String content) {
        if (enabled) {
            Log.v(tag, content);
        }
        // File lines carry a one-letter level prefix, and verbose, wtf and debug all write the "d"
        // prefix.
        FileUtils.writeLog(logFileName, "d  +" + tag + " :" + content);
    }

    public static void wtf(String tag, String content) {
        if (enabled) {
            Log.wtf(tag, content);
        }
        FileUtils.writeLog(logFileName, "d  +" + tag + " :" + content);
    }

    public static void debug(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
        FileUtils.writeLog(logFileName, "d  +" + tag + " :" + content);
    }

    public static void info(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
        FileUtils.writeLog(logFileName, "i  +" + tag + " :" + content);
    }

    public static void error(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
        FileUtils.writeLog(logFileName, "e  +" + tag + " :" + content);
    }

    public static void warn(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
        FileUtils.writeLog(logFileName, "w  +" + tag + " :" + content);
    }

}
