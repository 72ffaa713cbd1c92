/*
 * Wraps a main-looper Handler and a single Runnable. start posts the Runnable after delayMs and
 * stop removes it. The Runnable clears running before calling back, so isRunning reads false
 * inside the callback and the callback may call start again.
 */
package cn.galvilio.icdevicemanager.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main looper: calls back once after the given delay unless stopped.
 */
public class ICTimer {
    public interface ICTimerCallBack {
        /**
         * The default forwards to onTimeout, so an implementer can override either name.
         */
        default void onTimer() {
            onTimeout();
        }

        default void onTimeout() {
        }
    }

    /**
     * Bound to the main looper, so the callback and the running flag are only touched on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMs;
    private final ICTimerCallBack callBack;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            running = false;
            callBack.onTimer();
        }
    };
    private boolean running;

    private ICTimer(long delayMs, ICTimerCallBack callBack) {
        this.delayMs = delayMs;
        this.callBack = callBack;
    }

    public static ICTimer create(long delayMs, ICTimerCallBack callBack) {
        return new ICTimer(delayMs, callBack);
    }

    public void start() {
        // Removing any pending post first means a repeated start restarts the delay instead of
        // queuing a second firing.
        stop();
        running = true;
        handler.postDelayed(fire, delayMs);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(fire);
    }

    public boolean isRunning() {
        return running;
    }
}
