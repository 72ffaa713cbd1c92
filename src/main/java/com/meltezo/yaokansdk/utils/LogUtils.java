/*
 * Writes Android debug and error log lines prefixed with the call site, formatted as
 * (file:line).method and taken from the current thread's stack trace. print and printError do the
 * work, and the log* helpers only choose a tag and a stack depth. getCallerLocation reads one
 * frame through getStackTraceElement and falls back to this class's simple name when the stack is
 * too short.
 */
package com.meltezo.yaokansdk.utils;

import android.util.Log;

/**
 * 日志辅助类
 */
public class LogUtils {
    private final static String tag = LogUtils.class.getSimpleName();
    /**
     * Stack depth passed by logDebug and logAssert; the helpers that add one to it read the frame
     * one step further out toward the outer caller.
     */
    private final static int defaultLevel = 7;

    /**
     * 以 (文件名:行号).方法名 为前缀打印debug日志
     *
     * @param level int 调用栈层级，用于定位调用位置
     */
    public static void print(int level, String logTag, String msg) {
        // With a null tag, the location string itself becomes the tag, and the message is logged
        // without a prefix.
        if (logTag != null) {
            Log.d(logTag, getCallerLocation(level) + " " + msg);
        } else {
            Log.d(getCallerLocation(level), msg);
        }
    }

    public static void logInfo(String msg) {
        print(defaultLevel + 1, tag, msg);
    }

    public static void logInfoWithTag(String logTag, String msg) {
        print(defaultLevel + 1, logTag, msg);
    }

    public static void logDebug(String msg) {
        print(defaultLevel, tag, msg);
    }

    /**
     * 以 (文件名:行号).方法名 为前缀打印error日志
     *
     * @param level int 调用栈层级，用于定位调用位置
     */
    public static void printError(int level, String logTag, String msg) {
        if (logTag != null) {
            Log.e(logTag, getCallerLocation(level) + " " + msg);
        } else {
            Log.e(getCallerLocation(level), msg);
        }
    }

    public static void logError(String msg) {
        printError(defaultLevel + 1, tag, msg);
    }

    public static void logErrorWithTag(String logTag, String msg) {
        printError(defaultLevel + 1, logTag, msg);
    }


    public static void logAssert(String msg) {
        printError(defaultLevel, tag, msg);
    }

    private static StackTraceElement getStackTraceElement(int level) {
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        // level is one-based: level n reads array index n - 1, and a stack with fewer than level
        // frames gives null, so the caller falls back to the class name.
        if (traceElements.length >= level) {
            return traceElements[level - 1];
        } else {
            return null;
        }
    }

    /**
     * 以 (文件名:行号).方法名 的格式返回调用位置，取不到时返回类名
     */
    private static String getCallerLocation(int level) {
        StackTraceElement element = getStackTraceElement(level);
        String locationString = tag;
        if (element != null) {
            locationString = "(" + element.getFileName() +
                    ":" + element.getLineNumber() + ")." + element.getMethodName();
        }
        return locationString;
    }
}
