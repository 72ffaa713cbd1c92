/*
 * Runs queued Runnable tasks one at a time, in order, on a single worker thread started by the
 * first enqueue. shutdown discards waiting tasks and ends the thread.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class CmdsDispatch implements Runnable {
    private static final String TAG = "CmdsDispatch";
    BlockingQueue<Runnable> queue;
    boolean stopped = false;
    Thread thread;

    public CmdsDispatch() {
        queue = new LinkedBlockingDeque<>();
    }

    public void enqueue(Runnable runnable) {
        if (thread == null) {
            thread = new Thread(this, TAG);
            thread.start();
        }
        try {
            queue.put(runnable);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 依次执行实例队列
     */
    @Override
    public void run() {
        // An interrupt that does not come from shutdown is logged, and the loop waits for the next
        // task. An unchecked exception from a task ends the worker thread.
        while (!stopped) {
            try {
                queue.take().run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空队列并停止执行线程
     */
    public void shutdown() {
        // Interrupting wakes a worker blocked in take(), and join waits for any task still
        // running. Later enqueue calls do not start a new thread, because thread is already set.
        queue.clear();
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
