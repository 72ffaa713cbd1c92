package com.calsalio.log.block;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.Base64Util;

import com.google.gson.Gson;

/**
 * Block detector: set as the main looper's message printer, it times each message between the
 * looper's "&gt;&gt;&gt;&gt;&gt; Dispatching" and "&lt;&lt;&lt;&lt;&lt; Finished" lines. A message
 * that runs longer than the threshold is written as an error record with the sampled stack.
 */
public class AppPrinter implements Printer {

    private final long blockThreshold;
    private boolean enabled;
    private long startTime = -1;

    /**
     * @param blockThreshold milliseconds a message may run before it counts as a block
     */
    public AppPrinter(long blockThreshold) {
        this.blockThreshold = blockThreshold;
    }

    @Override
    public void println(String x) {
        if (!enabled || x == null) {
            return;
        }
        if (x.startsWith(">>>>>")) {
            startTime = SystemClock.uptimeMillis();
            LogMonitor.startMonitor(Math.min(blockThreshold, LogMonitor.DEFAULT_INTERVAL));
        } else if (x.startsWith("<<<<<") && startTime >= 0) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            startTime = -1;
            LogMonitor.removeMonitor();
            if (elapsed > blockThreshold) {
                onBlock(elapsed);
            }
        }
    }

    private void onBlock(long elapsed) {
        StringBuilder stack = LogMonitor.getStackInfo();
        HetLogBean bean = HetLogWriterImpl.getInstance().createLogBean();
        bean.setTag("Block");
        bean.setErrorDesc("Blocked " + elapsed + " ms!");
        bean.setContent(Base64Util.encode(stack == null ? "" : stack.toString()));
        Logc.warn("HetLogSdk", bean.getErrorDesc());
        HetLogWriterImpl.getInstance().write(new Gson().toJson(bean), LogConstant.TYPE_ERROR);
    }

    /**
     * Turning it on makes it the main looper's printer; turning it off removes it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        startTime = -1;
        Looper.getMainLooper().setMessageLogging(enabled ? this : null);
        if (!enabled) {
            LogMonitor.removeMonitor();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
