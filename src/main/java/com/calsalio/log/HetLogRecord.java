/*
 * A single shared instance appends text lines to a per-day file under the root that init sets.
 * write filters lines by the static level flags unless save is true. record initialises itself
 * from a Context the first time it is used. Both go through append, which keeps one buffered
 * writer open and swaps files when the day changes. Every instance method that touches the writer
 * is synchronized on the instance. The static flags are plain public fields that anyone can
 * change. Until a root is set, write and getLogFile do nothing useful.
 */
package com.calsalio.log;

import android.content.Context;
import android.util.Log;

import com.calsalio.log.save.LogConstant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件：{@link #init(Context)} 之后，Logc 的日志按级别开关写入
 * rootDir/HetLog/log/main/yyyyMMdd.log，一行一条：时间 级别/标签: 内容。
 * 未初始化时不写文件。
 */
public class HetLogRecord {

    /** 各级别是否写入日志文件（可由服务器配置） */
    public static boolean isDebugLogAvailable = false;
    /**
     * isInfoLogAvailable covers priorities above DEBUG and below ERROR, that is INFO and WARN.
     * isErrorLogAvailable covers ERROR and above. See isAvailable.
     */
    public static boolean isInfoLogAvailable = true;
    public static boolean isErrorLogAvailable = true;
    public static boolean isLogcExceptionAvailable = true;

    private static final HetLogRecord instance = new HetLogRecord();

    private String rootDir;
    /**
     * The writer stays open between lines. writerDay is the yyyyMMdd day it was opened for, so
     * append can tell when to move to a new file.
     */
    private BufferedWriter writer;
    private String writerDay;

    private HetLogRecord() {
    }

    public static HetLogRecord getInstance() {
        return instance;
    }

    /**
     * 设置日志根目录为应用的外部文件目录（没有时为内部文件目录）
     */
    public synchronized void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        init(dir.getAbsolutePath());
    }

    public synchronized void init(String rootDir) {
        // Closes the current file first, so the next append opens a file under the new root
        // instead of writing into the old one.
        close();
        this.rootDir = rootDir;
    }

    /** 日志根目录，未初始化时为null */
    public String getRootDir() {
        return rootDir;
    }

    /** 当前（今天的）日志文件，未初始化时为null */
    public synchronized File getLogFile() {
        if (rootDir == null) {
            return null;
        }
        // The file name is today's yyyyMMdd, so each day gets its own file in the same directory.
        return new File(rootDir + "/HetLog/" + LogConstant.MAIN_LOG_DIR, today() + ".log");
    }

    /**
     * 写入一条日志；save为true时不看级别开关
     */
    public synchronized void write(int priority, String tag, String text, boolean save) {
        if (rootDir == null) {
            return;
        }
        // save skips the level flags but not the root check above.
        if (!save && !isAvailable(priority)) {
            return;
        }
        append(Logc.getLogTime() + " " + levelName(priority) + "/" + tag + ": " + text);
    }

    /**
     * 直接写入一行文本
     */
    public synchronized void record(Context context, String text) {
        // Unlike write, this sets the root from the context on first use. With a null context and
        // no root, the text is dropped.
        if (rootDir == null && context != null) {
            init(context);
        }
        if (rootDir != null) {
            append(Logc.getLogTime() + " " + text);
        }
    }

    private static boolean isAvailable(int priority) {
        // With Android's constants, VERBOSE(2) and DEBUG(3) map to the debug flag, INFO(4) and
        // WARN(5) to the info flag, and ERROR(6) and ASSERT(7) to the error flag.
        if (priority <= Log.DEBUG) {
            return isDebugLogAvailable;
        } else if (priority < Log.ERROR) {
            return isInfoLogAvailable;
        }
        return isErrorLogAvailable;
    }

    private static String levelName(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            // ASSERT and any unknown priority get the label A.
            default: return "A";
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private void append(String line) {
        try {
            String day = today();
            // Reopens when no writer is open or the day has changed since it was opened. Lines
            // written after midnight therefore go to the new day's file.
            if (writer == null || !day.equals(writerDay)) {
                close();
                File file = getLogFile();
                File parent = file.getParentFile();
                // If the directory cannot be made, the line is dropped and writer stays null, so
                // the next append tries again.
                if (!parent.exists() && !parent.mkdirs()) {
                    return;
                }
                // Append mode, so reopening within the same day adds to the existing file.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
                writerDay = day;
            }
            // The text is buffered and reaches the file on flush, on close, or when the buffer
            // fills.
            writer.write(line);
            writer.newLine();
        } catch (IOException e) {
            Log.w("HetLogRecord", "cannot write log: " + e);
            // Drops the writer so the next append reopens the file.
            close();
        }
    }

    /** 把缓冲写入文件 */
    public synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.w("HetLogRecord", "cannot flush log: " + e);
            }
        }
    }

    /** 关闭日志文件（下次写入时重新打开） */
    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w("HetLogRecord", "cannot close log: " + e);
            }
            // Cleared even when close threw, so the next append always opens afresh.
            writer = null;
            writerDay = null;
        }
    }

    /** 删除全部主日志文件 */
    public synchronized void clear() {
        close();
        if (rootDir == null) {
            return;
        }
        // Only files in the main log directory are listed. The boolean results of delete are
        // ignored.
        File[] files = new File(rootDir + "/HetLog/" + LogConstant.MAIN_LOG_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
