/*
 * Runs a given TimerTask on its own Timer, first after one period and then once every period,
 * until stop cancels both.
 */
package com.calsalio.log.utils;

import java.util.Timer;
import java.util.TimerTask;

public class UploadTimeTask {

    private long periodMs = 30000L;
    private Timer timer;
    private TimerTask task;

    public UploadTimeTask(long periodTimeMs, TimerTask task) {
        this.task = task;
        this.periodMs = periodTimeMs;
        if (timer == null) {
            timer = new Timer();
        }
    }

    public void start() {
        // Timer refuses to schedule the same task twice, or to schedule anything after cancel, so
        // start works only once per instance.
        timer.schedule(task, periodMs, periodMs);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            if (task != null) {
                task.cancel();
            }
        }
    }
}
