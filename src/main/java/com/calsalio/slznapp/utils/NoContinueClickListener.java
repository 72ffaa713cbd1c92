/*
 * Click listener that forwards a click to onViewClick only when the last forwarded click is more
 * than the interval old.
 */
package com.calsalio.slznapp.utils;

import android.view.View;

import java.util.Calendar;

public abstract class NoContinueClickListener implements View.OnClickListener {

    private long clickIntervalMs = 1000;
    private long lastClickTime = 0;

    public NoContinueClickListener() {
    }

    public NoContinueClickListener(long clickIntervalMs) {
        this.clickIntervalMs = clickIntervalMs;
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        long nowTimeMs = Calendar.getInstance().getTimeInMillis();

        // The first click always passes because lastClickTime starts at 0, and dropped clicks keep
        // the old time: at 1000 ms, clicks at 0, 600 and 1001 forward the first and the last.
        if (nowTimeMs - lastClickTime > clickIntervalMs) {
            lastClickTime = nowTimeMs;
            onViewClick(view);
        }
    }

    /**
     * 实际执行点击事件
     */
    protected abstract void onViewClick(View view);

}
