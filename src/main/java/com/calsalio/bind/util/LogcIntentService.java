/*
 * Saves a filtered copy of the current app log when a bind fails, then starts HeTLogIntentService
 * to upload it if uploading is on. onHandleIntent runs saveBindLog on the IntentService worker
 * thread. saveBindLog reads the HetLogRecord log file and keeps the lines whose level is at least
 * logLevel, plus timestamped lines without a level. Unleveled lines such as stack traces are kept
 * along with them, and the result is written to a new timestamped file.
 */
package com.calsalio.bind.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.calsalio.bind.service.HeTLogIntentService;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 配网失败时留下日志：把今天的应用日志中级别不低于 {@link #logLevel} 的行（以及不带级别的记录行）
 * 存为重要日志目录下的 bind-时间.log，上传打开时（HeTLogIntentService.uploadLog）再交给
 * HeTLogIntentService 上传。
 */
public class LogcIntentService extends IntentService {

    /** 日志级别，按 Logc.LogLevel 的次序：0 VERBOSE，1 DEBUG，2 INFO，3 WARN，4 ERROR */
    public static int logLevel = Logc.LogLevel.INFO.ordinal();

    /**
     * A letter's index here is its level order, V 0 up to A 5; a letter not in the string gives
     * -1.
     */
    private static final String LEVELS = "VDIWEA";

    public LogcIntentService() {
        super("LogcIntentService");
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startService(new Intent(context, LogcIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File saved = saveBindLog(this);
        if (saved != null && HeTLogIntentService.uploadLog) {
            HeTLogIntentService.start(this);
        }
    }

    /**
     * 存下配网日志，返回存下的文件；今天没有日志或没有够级别的行时为 null
     */
    static File saveBindLog(Context context) {
        HetLogRecord record = HetLogRecord.getInstance();
        // The record is set up only when it has no root directory, so one already in use is kept.
        if (record.getRootDir() == null) {
            record.init(context);
        }
        record.flush();
        File log = record.getLogFile();
        if (log == null || !log.isFile()) {
            return null;
        }
        try {
            List<String> kept = new ArrayList<>();
            // keep carries over from the last record line, so a stack-trace line is kept exactly
            // when the line before it was, and lines before any record line are dropped; with
            // logLevel 2, a D/ line sets keep false and drops its trace, while a W/ line (3) sets
            // it true.
            boolean keep = false;
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                int level = levelOf(line);
                if (level >= 0) {
                    keep = level >= logLevel;
                } else if (isRecordLine(line)) {
                    keep = true;
                }
                // 其余行（异常堆栈）跟随它前面的日志行
                if (keep) {
                    kept.add(line);
                }
            }
            if (kept.isEmpty()) {
                return null;
            }
            // The name carries the time down to milliseconds, so saves within the same second get
            // separate files.
            File out = new File(record.getRootDir() + "/HetLog/" + LogConstant.IMPORTANT_LOG_DIR,
                    "bind-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".log");
            if (!out.getParentFile().isDirectory() && !out.getParentFile().mkdirs()) {
                return null;
            }
            Files.write(out.toPath(), kept, StandardCharsets.UTF_8);
            return out;
        } catch (IOException e) {
            Logc.warn("LogcIntentService", e.toString());
            return null;
        }
    }

    /** 日志行（"yyyy-MM-dd HH:mm:ss.SSS L/标签: 内容"）的级别次序，不是日志行时为 -1 */
    static int levelOf(String line) {
        // In a record line, the timestamp fills positions 0 to 22, a space follows at 23, the
        // level letter is at 24 and the slash at 25; W at 24 gives 3.
        if (!isRecordLine(line) || line.length() < 26 || line.charAt(25) != '/') {
            return -1;
        }
        return LEVELS.indexOf(line.charAt(24));
    }

    /** 以日志时间开头的行 */
    private static boolean isRecordLine(String line) {
        // Only the separator positions and a length over 24 are checked, not the digits between
        // them.
        return line.length() > 24 && line.charAt(4) == '-' && line.charAt(10) == ' ' && line.charAt(19) == '.'
                && line.charAt(23) == ' ';
    }
}
