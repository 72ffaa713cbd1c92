/*
 * Appends timestamped text lines to files in a log folder on external storage, using a background
 * thread pool. init stores the enable flag and builds logDirPath only when storage is mounted.
 * Writes are skipped while the flag is off. Each file is named from the tag plus the current time
 * in a given pattern, so writeLog rolls to a new file daily and writeHourlyLog hourly.
 */
package com.android.mltcode.blecorelib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("SimpleDateFormat")
public class FileUtils {
    private static boolean enabled;
    private static String logDirPath;
    private static final String androidDirSegment = "/Android/";

    public static String getExternalStoragePath() {
        File sdDir = Environment.getExternalStorageDirectory();
        return sdDir.getPath();
    }

    public static void init(Context context, boolean enabled) {
        FileUtils.enabled = enabled;
        // When storage is not mounted, the flag is still set but logDirPath keeps its previous
        // value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        logDirPath = new StringBuffer()
                .append(FileUtils.getExternalStoragePath())
                .append(androidDirSegment).append("BLELib")
                .append("/log/").toString();
    }


    public static void writeLog(final String tag, final String content) {
        writeLogToFile(tag, content, "yyyy-MM-dd");
    }

    /**
     * Up to ten writer threads, so several queued writes may run at the same time against the same
     * file.
     */
    static ExecutorService writeExecutor = Executors.newFixedThreadPool(10);

    public static void writeLogToFile(final String tag, final String content, final String datePattern) {

        if (!enabled) {
            return;
        }

        // Runs asynchronously, so the caller never waits on the I/O. Any exception inside the task
        // is printed and dropped.
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(content))
                        return;

                    SimpleDateFormat sdfFileName = new SimpleDateFormat(datePattern);
                    Date date = new Date();
                    String fileNameTime = sdfFileName.format(date);
                    File logDir = new File(logDirPath);
                    // With tag "log" the path is logDirPath, then "log", then the formatted time,
                    // then ".txt".
                    File logFile = new File(logDirPath + tag + fileNameTime + ".txt");
                    if (!logDir.exists()) {
                        logDir.mkdirs();
                    }
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                    SimpleDateFormat sdfLog = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String logTime = sdfLog.format(date);
                    StringBuffer logBuffer = new StringBuffer(logTime)
                            .append("  |  ").append(content).append("\n");

                    // Opens in append mode so earlier lines stay. The finally block closes the
                    // stream even when write throws.
                    FileOutputStream fos = new FileOutputStream(logFile, true);
                    try {
                        fos.write(logBuffer.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void writeHourlyLog(final String tag, final String content) {
        writeLogToFile(tag, content, "yyyy-MM-dd-HH");
    }
}
