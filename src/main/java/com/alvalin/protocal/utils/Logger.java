/*
 * Routes log calls through one static sink. When a LoggerInterface has been set, every method
 * forwards to it; otherwise each falls back to android.util.Log. On both paths the tag gets
 * TAG_PREFIX, so info("Scan", msg) logs under "PaceBLE.Scan".
 */
package com.alvalin.protocal.utils;

import android.util.Log;

public class Logger {
    public interface LoggerInterface
    {
        void info(String tag, String msg);
        void infoWithThrowable(String tag, String msg, Throwable tr);
        void warnWithThrowable(String tag, Throwable tr);
        void debug(String tag, String msg);
        void warn(String tag, String msg);
        void error(String tag, String msg);
    }

    public static final String TAG_PREFIX = "PaceBLE.";
    /**
     * Shared by all callers. Passing null to setLogger restores the android.util.Log fallback.
     */
    static private LoggerInterface logger = null;

    static public void setLogger(LoggerInterface defaultLogger) {
        logger = defaultLogger;
    }

    static public void info(String tag, String msg) {
        if (logger != null) {
            logger.info(TAG_PREFIX + tag, msg);
            return;
        }
        Log.i(TAG_PREFIX + tag, msg);
    }

    static public void infoWithThrowable(String tag, String msg, Throwable tr) {
        if (logger != null) {
            logger.infoWithThrowable(TAG_PREFIX + tag, msg, tr);
            return;
        }
        Log.i(TAG_PREFIX + tag, msg, tr);
    }

    static public void debug(String tag, String msg) {
        if (logger != null) {
            logger.debug(TAG_PREFIX + tag, msg);
            return;
        }
        // The fallback writes debug messages at info level.
        Log.i(TAG_PREFIX + tag, msg);
    }
    static public void warn(String tag, String msg) {
        if (logger != null) {
            logger.warn(TAG_PREFIX + tag, msg);
            return;
        }
        Log.w(TAG_PREFIX + tag, msg);
    }

    static public void error(String tag, String msg) {
        if (logger != null) {
            logger.error(TAG_PREFIX + tag, msg);
            return;
        }
        Log.e(TAG_PREFIX + tag, msg);
    }

    static public void warnWithThrowable(String tag, Throwable tr) {
        if (logger != null) {
            logger.warnWithThrowable(TAG_PREFIX + tag, tr);
            return;
        }
        Log.w(TAG_PREFIX + tag, tr);
    }
}
