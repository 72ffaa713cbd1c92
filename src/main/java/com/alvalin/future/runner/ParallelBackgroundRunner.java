/*
 * Runs each submitted Callable on an executor, with no ordering between tasks, and settles its
 * Promise on the Android main thread. submit returns the Promise's future at once. The worker then
 * posts either resolve with the result or reject with the thrown Exception through the main-looper
 * Handler.
 */
package com.alvalin.future.runner;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alvalin.future.Future;
import com.alvalin.future.Promise;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

@SuppressLint("NewApi")
public class ParallelBackgroundRunner implements BackgroundRunner {

    private final Executor executor;
    /**
     * Bound to the main Looper, so resolve and reject run on the main thread whichever pool thread
     * ran the task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ParallelBackgroundRunner() {
        // Defaults to the shared AsyncTask pool, so several submitted tasks may run at the same
        // time.
        executor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public ParallelBackgroundRunner(Executor executor) {
        this.executor = executor;
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        final Promise<T> promise = new Promise<T>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            promise.resolve(result);
                        }
                    });
                } catch (final Exception ex) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            promise.reject(ex);
                        }
                    });
                }
            }
        });
        return promise.future();
    }

}
