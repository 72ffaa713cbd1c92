package com.calsalio.log.save.impl;

import android.os.Build;
import android.util.Log;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes statistics and error records, one line each, into the files of their type under the log
 * root of HetLogRecord: rootDir/HetLog/&lt;LogConstant.dirOf(type)&gt;/yyyyMMdd.log. Nothing is
 * written before HetLogRecord has a root folder.
 */
public class HetLogWriterImpl {

    private static final HetLogWriterImpl instance = new HetLogWriterImpl();

    private HetLogWriterImpl() {
    }

    public static HetLogWriterImpl getInstance() {
        return instance;
    }

    /**
     * A new error record with the time and the phone's model and system version filled in.
     */
    public HetLogBean createLogBean() {
        HetLogBean bean = new HetLogBean();
        bean.setLogTime(Logc.getLogTime());
        bean.setPhoneModel(Build.MODEL);
        bean.setOsVersion(Build.VERSION.RELEASE);
        return bean;
    }

    /**
     * The file that today's records of the type go to, or null before the log root is set.
     */
    public File getLogFile(int type) {
        String rootDir = HetLogRecord.getInstance().getRootDir();
        if (rootDir == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(rootDir + "/HetLog/" + LogConstant.dirOf(type), day + ".log");
    }

    /**
     * Appends the text as one line to the file of the type. Returns whether it was written.
     */
    public synchronized boolean write(String text, int type) {
        if (text == null) {
            return false;
        }
        File file = getLogFile(type);
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write('\n');
            return true;
        } catch (IOException e) {
            Log.w("HetLogWriterImpl", "cannot write log: " + e);
            return false;
        }
    }
}
