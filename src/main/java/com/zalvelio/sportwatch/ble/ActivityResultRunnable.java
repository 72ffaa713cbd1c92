package com.zalvelio.sportwatch.ble;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands an activity result of AsistActivity to the pending assist handler, or closes the activity if none is set.
 */
class ActivityResultRunnable implements Runnable {
    private final Activity activity;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    ActivityResultRunnable(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        if (AsistActivity.pendingHandler == null) {
            activity.finish();
            return;
        }
        AsistActivity.pendingHandler.onActivityResult(activity, requestCode, resultCode, data);
    }
}
