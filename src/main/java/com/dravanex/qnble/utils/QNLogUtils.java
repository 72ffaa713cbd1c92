package com.dravanex.qnble.utils;

import android.util.Log;

/**
 * Log switch of the scale SDK: logging to logcat, and keeping the lines written with
 * logAndWrite in memory (getWrittenLines) for a later upload or file dump.
 */
public class QNLogUtils {
    private static final int MAX_LINES = 500;
    private static boolean logEnable = false;
    private static boolean writeEnable = false;
    private static final java.util.LinkedList<String> written = new java.util.LinkedList<String>();

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setWriteEnable(boolean enable) {
        writeEnable = enable;
    }

    public static void log(String tag, String msg) {
        if (logEnable) {
            Log.i(tag, msg);
        }
    }

    public static void logAndWrite(String tag, String msg) {
        log(tag, msg);
        if (writeEnable) {
            synchronized (written) {
                written.add(System.currentTimeMillis() + " " + tag + ": " + msg);
                if (written.size() > MAX_LINES) {
                    written.removeFirst();
                }
            }
        }
    }

    public static java.util.List<String> getWrittenLines() {
        synchronized (written) {
            return new java.util.ArrayList<String>(written);
        }
    }
}
