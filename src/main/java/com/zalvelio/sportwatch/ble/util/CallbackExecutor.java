package com.zalvelio.sportwatch.ble.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the SDK's callbacks on the main thread, in the order they were handed over.
 */
public class CallbackExecutor {
    private static CallbackExecutor instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CallbackExecutor getInstance() {
        if (instance == null) {
            instance = new CallbackExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }
}
