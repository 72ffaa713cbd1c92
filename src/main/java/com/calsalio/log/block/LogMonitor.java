package com.calsalio.log.block;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Samples the main thread's stack on a background thread while a main-thread message runs (started
 * and stopped by AppPrinter), so that a block or skipped frames can be told with the code that ran.
 */
public class LogMonitor {

    /**
     * Milliseconds between two samples of the main thread's stack.
     */
    public static final int DEFAULT_INTERVAL = 1000;

    private static HandlerThread thread;
    private static Handler handler;
    private static volatile StringBuilder stackInfo;
    private static long interval = DEFAULT_INTERVAL;

    private static final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            stackInfo = dumpMainStack();
            Handler h = handler;
            if (h != null) {
                h.postDelayed(this, interval);
            }
        }
    };

    /**
     * Starts sampling: the first sample after intervalMs, then one every intervalMs, until
     * removeMonitor. The previous sample is dropped.
     */
    public static synchronized void startMonitor(long intervalMs) {
        if (thread == null) {
            thread = new HandlerThread("HetLogMonitor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        interval = intervalMs > 0 ? intervalMs : DEFAULT_INTERVAL;
        stackInfo = null;
        handler.removeCallbacks(sampler);
        handler.postDelayed(sampler, interval);
    }

    /**
     * Stops sampling; the last sample stays readable.
     */
    public static synchronized void removeMonitor() {
        if (handler != null) {
            handler.removeCallbacks(sampler);
        }
    }

    /**
     * The main thread's stack as last sampled, or null when none was taken.
     */
    public static StringBuilder getStackInfo() {
        return stackInfo;
    }

    /**
     * Takes a sample now (one line per frame).
     */
    public static StringBuilder dumpMainStack() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append(element.toString()).append('\n');
        }
        stackInfo = sb;
        return sb;
    }
}
