package com.calsalio.photoskin.listener;

import android.view.View;

/** A click listener that lets one click through per second; quicker repeats are dropped. */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClick;

    public abstract void onSingleClick(View view);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick >= MIN_INTERVAL_MS) {
            lastClick = now;
            onSingleClick(v);
        }
    }
}
