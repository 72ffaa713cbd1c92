package com.galdarix.uhome.analytics.core;

import android.content.Context;
import android.os.Handler;

/**
 * One analytics call, run on the analytics worker thread.
 */
public abstract class AnalyticsTask implements Runnable {
    protected final Context context;
    protected final Handler handler;

    public AnalyticsTask(Context context, Handler handler) {
        this.context = context == null ? null : context.getApplicationContext();
        this.handler = handler;
    }
}
