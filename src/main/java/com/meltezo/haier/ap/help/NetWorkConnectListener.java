/*
 * Abstract callback holder for one network connect attempt that keeps its own settings and status.
 * It holds a maximum count, a timeout in seconds, an auto-retry flag, and connected and
 * interrupted flags, each with a getter and a setter. Subclasses supply the start, result,
 * validate, failure and success callbacks. The fields are plain, neither volatile nor
 * synchronized, so a value set on one thread has no visibility guarantee on another.
 */
package com.meltezo.haier.ap.help;

import android.content.Context;

/**
 * network connect
 */
public abstract class NetWorkConnectListener {
    private int maxCount = 10;
    private boolean connected = false;
    private boolean interrupted = false;
    private boolean autoRetry = true;
    private int timeoutSeconds = 15;

    public NetWorkConnectListener() {
    }

    /**
     * The constructors override the defaults of 10 for maxCount and 15 for timeoutSeconds; the
     * no-argument one keeps both.
     */
    public NetWorkConnectListener(int maxCount) {
        this.maxCount = maxCount;
    }

    public NetWorkConnectListener(int maxCount, int timeoutSeconds) {
        this.maxCount = maxCount;
        this.timeoutSeconds = timeoutSeconds;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    /**
     * stored current connect status
     *
     * @param connected
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public int getMaxCount() {
        return maxCount;
    }


    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public abstract void onStart(Context context);

    public abstract boolean onResult(Context context, String ip);

    public abstract boolean onValidate(Context context);

    public abstract void onFailed(Context context);

    public abstract void onSuccess(Context context);

}
