package com.zalrivia.library.ble.zalrivia.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a device's commands one after another on its own thread; a command blocks while it
 * waits for the device's replies.
 */
public class CommandQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public void quit() {
        executor.shutdownNow();
    }
}
