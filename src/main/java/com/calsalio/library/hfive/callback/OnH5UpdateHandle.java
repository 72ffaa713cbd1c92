package com.calsalio.library.hfive.callback;

import android.app.Activity;

/**
 * Handed to the listener when a newer H5 package is found: the listener decides whether the update
 * runs by calling update().
 */
public abstract class OnH5UpdateHandle {

    /**
     * The page the update was found for; the downloader may show its progress there.
     */
    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Downloads and installs the newer package.
     */
    public abstract void update();

    /**
     * Same as update().
     */
    public void startUpdate() {
        update();
    }
}
