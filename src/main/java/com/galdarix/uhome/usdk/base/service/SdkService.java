package com.galdarix.uhome.usdk.base.service;

import android.content.Context;

/**
 * The application context the SDK runs in, set when the SDK starts.
 */
public class SdkService {
    private static final SdkService INSTANCE = new SdkService();
    private volatile Context context;

    public static SdkService getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
