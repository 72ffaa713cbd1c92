package com.calsalio.ap.sdk.net.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads of the soft-AP UDP services (receptor and sender loops).
 */
public class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ap-udp");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
