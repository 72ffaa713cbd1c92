/*
 * Routes each message at an android.util.Log priority to logcat and to the HetLogRecord file
 * writer. Every level method and alias ends in println, which fills a missing tag from the calling
 * class and turns a Throwable into its stack text. It then filters through isLoggable, using the
 * shared volatile minLevel and the debugEnabled flag, and prints to logcat only when logcatEnabled
 * is also set. Finally it hands the text to HetLogRecord when the message passed the filter or the
 * caller asked for save.
 */
package com.calsalio.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：按级别输出带标签的日志到logcat，并在 {@link HetLogRecord} 初始化后写入日志文件。
 * 未给标签时用调用处的类名作标签。
 */
public class Logc {

    /** 日志级别 */
    public enum LogLevel {
        /**
         * NONE sits one above ASSERT, so choosing it makes isLoggable false for every platform
         * priority; only calls with save true still reach HetLogRecord.
         */
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), NONE(Log.ASSERT + 1);

        /**
         * The android.util.Log priority this level stands for; println and isLoggable compare raw
         * priorities against it.
         */
        private final int code;

        LogLevel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** 写入日志文件的记录标签 */
    public static class HetLogRecordTag {
        public static final String DEVICE_BIND_ERROR = "DEVICE_BIND_ERROR";
        public static final String INFO_WIFI = "INFO_WIFI";
        public static final String INFO_BLUETOOTH = "INFO_BLUETOOTH";
    }

    /** 是否输出到logcat */
    public static boolean logcatEnabled = true;
    /** 是否输出调试级别（verbose、debug）的日志 */
    public static boolean debugEnabled = true;

    /**
     * Lowest priority isLoggable lets through. It is volatile so a level set on one thread is seen
     * by loggers on others. The VERBOSE default passes everything.
     */
    private static volatile int minLevel = Log.VERBOSE;

    /**
     * A null level leaves the current one in place.
     */
    public static void setLogLevel(LogLevel level) {
        if (level != null) {
            minLevel = level.getCode();
        }
    }

    /**
     * The raw code is not checked against the LogLevel codes; getLogLevel maps it back as well as
     * it can.
     */
    public static void setLogLevelCode(int level) {
        minLevel = level;
    }

    /**
     * Returns the level whose code equals minLevel exactly.
     */
    public static LogLevel getLogLevel() {
        for (LogLevel l : LogLevel.values()) {
            if (l.getCode() == minLevel) {
                return l;
            }
        }
        // For an unmatched code: 0 gives VERBOSE, while Log.ASSERT (7) or anything higher gives
        // NONE.
        return minLevel < Log.VERBOSE ? LogLevel.VERBOSE : LogLevel.NONE;
    }

    /** 日志时间，格式 yyyy-MM-dd HH:mm:ss.SSS */
    public static String getLogTime() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** 是否会输出该级别 */
    public static boolean isLoggable(int priority) {
        // Example: with minLevel WARN (5), INFO (4) is rejected here.
        if (priority < minLevel) {
            return false;
        }
        // With debugEnabled false, VERBOSE and DEBUG are rejected even when minLevel is VERBOSE;
        // INFO and higher still pass.
        return debugEnabled || priority > Log.DEBUG;
    }

    /**
     * 输出一行日志
     *
     * @param save 是否一定写入日志文件（未初始化日志文件时不写）
     */
    public static void println(int priority, String tag, Object msg, boolean save) {
        // Every untagged overload passes null, so this is where the caller's class name becomes
        // the tag.
        if (tag == null) {
            tag = callerTag();
        }
        // A Throwable becomes its full printed stack; anything else goes through String.valueOf,
        // so a null message logs as "null".
        String text = msg instanceof Throwable ? stackOf((Throwable) msg) : String.valueOf(msg);
        boolean loggable = isLoggable(priority);
        if (loggable && logcatEnabled) {
            Log.println(priority, tag, text);
        }
        // save forces the hand-off even when the priority is filtered out of logcat, and is passed
        // on so the record side can tell forced lines apart.
        if (save || loggable) {
            HetLogRecord.getInstance().write(priority, tag, text, save);
        }
    }

    private static String stackOf(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Walks a fresh stack trace from the top, skipping Logc's own frames, and takes the first
     * other class. Package and nested suffix are stripped, e.g. "com.x.MainActivity$1" gives
     * "MainActivity". inner > 0 keeps a name that begins with '$' whole. If every frame is Logc,
     * the tag is "Logc".
     */
    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement e : trace) {
            if (!e.getClassName().equals(Logc.class.getName())) {
                String name = e.getClassName();
                name = name.substring(name.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return "Logc";
    }

    // ---- verbose
    public static void verbose(Object msg) { println(Log.VERBOSE, null, msg, false); }
    public static void verbose(String tag, Object msg) { println(Log.VERBOSE, tag, msg, false); }

    // ---- debug
    public static void debug(Object msg) { println(Log.DEBUG, null, msg, false); }
    public static void debug(String tag, Object msg) { println(Log.DEBUG, tag, msg, false); }
    /**
     * Overload resolution prefers this over debug(String, Object) without boxing, so debug("x",
     * true) sets save and "x" is the message, not a tag.
     */
    public static void debug(String msg, boolean save) { println(Log.DEBUG, null, msg, save); }

    // ---- info
    public static void info(Object msg) { println(Log.INFO, null, msg, false); }
    public static void info(String tag, Object msg) { println(Log.INFO, tag, msg, false); }
    public static void info(String msg, boolean save) { println(Log.INFO, null, msg, save); }
    /**
     * This overload takes a String message; a Throwable passed with a tag and a flag will not
     * match here.
     */
    public static void info(String tag, String msg, boolean save) { println(Log.INFO, tag, msg, save); }

    // ---- warn
    public static void warn(Object msg) { println(Log.WARN, null, msg, false); }
    public static void warn(String tag, Object msg) { println(Log.WARN, tag, msg, false); }
    public static void warn(String tag, String msg, boolean save) { println(Log.WARN, tag, msg, save); }

    // ---- error
    public static void error(Object msg) { println(Log.ERROR, null, msg, false); }
    public static void error(String tag, Object msg) { println(Log.ERROR, tag, msg, false); }
    public static void error(String msg, boolean save) { println(Log.ERROR, null, msg, save); }
    public static void error(String tag, String msg, boolean save) { println(Log.ERROR, tag, msg, save); }

    /** 输出异常及其调用栈，并写入日志文件 */
    public static void logException(Throwable t) {
        // The branches differ only in save: when HetLogRecord.isLogcExceptionAvailable is set, the
        // stack is forced to the file even if ERROR is filtered.
        if (HetLogRecord.isLogcExceptionAvailable) {
            println(Log.ERROR, null, t, true);
        } else {
            println(Log.ERROR, null, t, false);
        }
    }

    /** 清空日志文件 */
    public static void clearLogs() {
        HetLogRecord.getInstance().clear();
    }

    /** 把缓冲的日志写入文件 */
    public static void flush() {
        HetLogRecord.getInstance().flush();
    }

    // ---- other names used by callers for the same roles
    public static void v(Object msg) { verbose(msg); }
    /**
     * The aliases below only pick a level and forward; they add no behaviour of their own.
     */
    public static void trace(Object msg) { verbose(msg); }
    public static void trace(String tag, Object msg) { verbose(tag, msg); }

    public static void d(Object msg) { debug(msg); }
    public static void logDebug(Object msg) { debug(msg); }
    public static void detailTagged(String tag, Object msg) { debug(tag, msg); }

    public static void i(Object msg) { info(msg); }
    public static void log(Object msg) { info(msg); }
    public static void log(String tag, Object msg) { info(tag, msg); }
    public static void log(String tag, String msg, boolean save) { info(tag, msg, save); }
    public static void logInfo(Object msg) { info(msg); }
    public static void logInfo(String tag, Object msg) { info(tag, msg); }
    public static void infoTagged(String tag, Object msg) { info(tag, msg); }
    public static void logWithTag(String tag, Object msg) { info(tag, msg); }
    public static void printWithTag(String tag, Object msg) { info(tag, msg); }
    public static void print(Object msg) { info(msg); }
    public static void print(String tag, Object msg) { info(tag, msg); }
    public static void print(String msg, boolean save) { info(msg, save); }
    public static void logApi(Object msg) { info(msg); }
    public static void logMessage(String msg, boolean save) { info(msg, save); }
    public static void logWithFlag(String msg, boolean save) { info(msg, save); }
    public static void logTag(String tag, String msg, boolean save) { info(tag, msg, save); }
    /**
     * String.valueOf picks the (tag, String, save) overload with save true. A Throwable passed
     * here is therefore recorded by its toString, not its stack.
     */
    public static void record(String tag, Object msg) { info(tag, String.valueOf(msg), true); }
    public static void recordInfo(String tag, Object msg) { info(tag, String.valueOf(msg), true); }

    public static void w(Object msg) { warn(msg); }
    public static void logWarning(Object msg) { warn(msg); }

    public static void e(Object msg) { error(msg); }
    public static void e(String tag, Object msg) { error(tag, msg); }
    public static void logError(Object msg) { error(msg); }
    public static void logError(String tag, Object msg) { error(tag, msg); }
    public static void printError(Object msg) { error(msg); }
    public static void errorWithTag(String tag, String msg, boolean save) { error(tag, msg, save); }
    public static void fail(Object msg) { error(msg); }
    public static void fatal(Object msg) { error(msg); }
    /**
     * Like record, this forces the file write and logs a Throwable by toString only.
     */
    public static void recordError(String tag, Object msg) { error(tag, String.valueOf(msg), true); }

    /**
     * These three aliases share logException's save rule.
     */
    public static void report(Throwable t) { logException(t); }
    public static void logThrowable(Throwable t) { logException(t); }
    public static void logStack(Throwable t) { logException(t); }
}
