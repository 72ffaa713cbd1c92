/*
 * Runs commands one at a time. postCommand appends to a concurrent queue and, when nothing is in
 * flight, hands the head to the CmdHandler and arms a 30-second timeout on a main-thread Handler.
 * onCommandCompleted, called from outside or by the timeout runnable, disarms the timer, clears
 * the processing flag and dispatches the next command. The processing flag, guarded by lock, is
 * what keeps a second command from going out while one is pending.
 */
package com.android.mltcode.blecorelib.imp;

import android.os.Handler;
import android.os.Looper;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SyncCmdQueue {

    private final String logTag = SyncCmdQueue.class.getName();
    protected final Queue<Command> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Milliseconds a dispatched command may stay pending before the timeout treats it as completed
     * and moves on.
     */
    private final int timeoutMillis = 30000;

    private final Object lock = new Object();

    private final Runnable timeoutRunnable = new CommandTimeoutRunnable();

    /**
     * Bound to the main looper, so the timeout runnable, and with it its onCommandCompleted call,
     * runs on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected Boolean processing = false;
    private CmdHandler cmdHandler;

    public SyncCmdQueue(CmdHandler cmdHandler) {
        this.cmdHandler = cmdHandler;

    }

    private void processNext() {
        DebugLogger.debug(logTag, "processing : " + processing);
        Command command;
        synchronized (commandQueue) {
            //没有就退出
            if (commandQueue.isEmpty()) {
                return;
            }
            // poll removes the head as it takes it, so each queued command is dispatched at most
            // once.
            command = commandQueue.poll();
        }
        if (command == null) {
            return;
        }
        synchronized (lock) {
            if (!processing) {
                processing = true;
            }
        }


        // The command is handed over with a null first argument, and the timer is armed only after
        // handleCommand returns.
        cmdHandler.handleCommand(null, command);
        startTimeout();
    }

    public void onCommandCompleted() {
        DebugLogger.debug(logTag, "commandCompleted");
        cancelTimeout();
        synchronized (lock) {
            if (processing) {
                processing = false;
            }
            // Clearing processing first lets processNext send the next queued command, or leaves
            // the queue idle when it is empty. Both run under lock, so a postCommand on another
            // thread cannot dispatch a second command in between.
            processNext();
        }
    }

    public void postCommand(Command command) {
        DebugLogger.debug(logTag, "postCommand");
        commandQueue.add(command);
        synchronized (lock) {
            if (!processing) {
                processNext();
            }
        }
    }

    protected void startTimeout() {
        // Clears every pending callback on this handler first, so at most one timeout is armed at
        // a time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    protected void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }

    private final class CommandTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            // Treats an unanswered command as done, so the queue does not stall waiting for it.
            onCommandCompleted();
        }
    }

}
