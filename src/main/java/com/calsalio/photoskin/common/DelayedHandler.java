package com.calsalio.photoskin.common;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread, for the delayed steps of the progress and report animations. */
public class DelayedHandler extends Handler {
    public DelayedHandler() {
        super(Looper.getMainLooper());
    }

    public DelayedHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
