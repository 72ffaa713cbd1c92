package com.calsalio.addw.util;

/**
 * The clock of a bind run: a scan thread and a bind thread that report their progress (seconds
 * elapsed of the time allowed) to the subclass until the time is up or the run goes idle.
 */
public abstract class BindThreadSDK {

    /** Time allowed to find a device, in seconds. */
    public static final int SCAN_TIMEOUT_S = 60;
    /** Time allowed to register a found device in the cloud, in seconds. */
    public static final int BIND_TIMEOUT_S = 100;

    private volatile Thread scanThread;
    private volatile Thread bindThread;
    private volatile int scanIntervalMs = 1000;

    public BindThreadSDK() {
    }

    /** How often scan progress is reported, in milliseconds; 0 or less keeps one second. */
    protected void setScanInterval(int intervalMs) {
        scanIntervalMs = intervalMs > 0 ? intervalMs : 1000;
    }

    protected synchronized void startScanThread() {
        stop(scanThread);
        scanThread = tick("bind-scan", SCAN_TIMEOUT_S, scanIntervalMs, true);
    }

    protected synchronized void startBindThread() {
        stop(scanThread);
        scanThread = null;
        stop(bindThread);
        bindThread = tick("bind-register", BIND_TIMEOUT_S, 1000, false);
    }

    /** Stops both clocks: the run is over (done, failed or given up). */
    protected synchronized void setIdle() {
        stop(scanThread);
        stop(bindThread);
        scanThread = null;
        bindThread = null;
    }

    protected void releaseThreads() {
        setIdle();
    }

    public boolean isIdle() {
        return scanThread == null && bindThread == null;
    }

    private Thread tick(String name, final int maxSeconds, final int intervalMs, final boolean scan) {
        Thread thread = new Thread(() -> {
            long start = System.currentTimeMillis();
            Thread self = Thread.currentThread();
            while (self == (scan ? scanThread : bindThread)) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    return;
                }
                if (self != (scan ? scanThread : bindThread)) {
                    return;
                }
                float elapsed = Math.min(maxSeconds, (System.currentTimeMillis() - start) / 1000f);
                if (scan) {
                    onScanProgress(elapsed, maxSeconds);
                } else {
                    onBindProgress(elapsed, maxSeconds);
                }
                if (elapsed >= maxSeconds) {
                    return;
                }
            }
        }, name);
        thread.setDaemon(true);
        if (scan) {
            scanThread = thread;
        } else {
            bindThread = thread;
        }
        thread.start();
        return thread;
    }

    private static void stop(Thread thread) {
        if (thread != null) {
            thread.interrupt();
        }
    }

    protected abstract void onScanProgress(float currProgress, float maxProgress);

    protected abstract void onBindProgress(float currProgress, float maxProgress);
}
