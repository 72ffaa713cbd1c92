package com.alvalin.future;

import android.os.Handler;
import android.os.Looper;

/**
 * The writable side of a Future: settled once with resolve or reject; later calls are ignored.
 * With a looper set (setLooper), the callbacks run on that looper's thread, otherwise on the thread
 * that settles the promise.
 */
public class Promise<T> {
    private static volatile Handler callbackHandler;

    private final Future<T> future = new Future<>();

    public static void setLooper(Looper looper) {
        callbackHandler = looper == null ? null : new Handler(looper);
    }

    static void dispatch(Runnable runnable) {
        Handler handler = callbackHandler;
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public Future<T> future() {
        return future;
    }

    public boolean resolve(T value) {
        return future.settle(true, value, null);
    }

    public boolean reject(Throwable t) {
        return future.settle(false, null, t);
    }
}
