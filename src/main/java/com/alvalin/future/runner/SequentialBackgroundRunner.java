/*
 * Runs submitted Callables one at a time, in submission order, on an executor and settles each
 * Promise on the Android main thread. submit wraps the task, queues it and calls runNext. runNext
 * starts the head of the queue only when no task is running. Each wrapper's finally block clears
 * running and calls runNext, so the chain continues after both success and failure.
 */
package com.alvalin.future.runner;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alvalin.future.Future;
import com.alvalin.future.Promise;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

@SuppressLint("NewApi")
public class SequentialBackgroundRunner implements BackgroundRunner {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor executor;
    /**
     * FIFO of wrapped tasks that have not started yet. It is read and changed only while queueLock
     * is held.
     */
    private final Queue<Runnable> taskQueue = new LinkedList<Runnable>();
    private final Object queueLock = new Object();
    private final Object runLock = new Object();
    /**
     * Set when runNext hands a task to the executor and cleared in that task's finally block. It
     * is guarded by queueLock and keeps at most one started task at a time.
     */
    private boolean running = false;

    public SequentialBackgroundRunner() {
        executor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public SequentialBackgroundRunner(Executor executor) {
        this.executor = executor;
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        final Promise<T> promise = new Promise<T>();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Held while the task body runs and while its resolve is posted.
                    synchronized (runLock) {
                        final T result = task.call();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                promise.resolve(result);
                            }
                        });
                    }
                } catch (final Exception ex) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            promise.reject(ex);
                        }
                    });
                } finally {
                    synchronized (queueLock) {
                        running = false;
                        // Start up the next task.
                        runNext();
                    }
                }
            }
        };

        enqueue(runnable);

        // runNext needs queueLock held. If a task is already running this does nothing, and the
        // new task waits for that task's finally block to start it.
        synchronized (queueLock) {
            runNext();
        }

        return promise.future();
    }

    private void enqueue(Runnable runnable) {
        synchronized (queueLock) {
            taskQueue.add(runnable);
        }
    }

    /**
     * The caller must hold queueLock. Example: submit A, then B. A starts and sets running, while
     * B stays queued until A's finally clears running and calls this again.
     */
    private void runNext() {
        if (!running && !taskQueue.isEmpty()) {
            running = true;
            Runnable runnable = taskQueue.remove();
            try {
                executor.execute(runnable);
            } catch (RejectedExecutionException ex) {
                // The executor refused the task; run it on its own thread so it still settles
                // and its finally block starts the next queued task.
                new Thread(runnable).start();
            }
        }
    }
}
