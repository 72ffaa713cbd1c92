/*
 * Appends text lines to a file opened in append mode. A failed open or write is logged and
 * swallowed, and a failed open leaves writer null, so later lines are dropped until open succeeds.
 */
package com.sellarel.mcloud.background.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A text log appended line by line. Writes before open, or after a failed open, are dropped.
 */
public class LogFile {
    private Writer writer;

    public void open(String path) {
        // Reopening closes the earlier writer first, so only one file is held open at a time.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w("LogFile", "close: " + e);
            }
            writer = null;
        }
        try {
            writer = new FileWriter(path, true);
        } catch (IOException e) {
            Log.w("LogFile", "open " + path + ": " + e);
            writer = null;
        }
    }

    public void writeLine(String line) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(line);
            writer.write("\n");
            // Flushing after each line puts it in the file even though this class never closes the
            // writer.
            writer.flush();
        } catch (IOException e) {
            Log.w("LogFile", "write: " + e);
        }
    }
}
