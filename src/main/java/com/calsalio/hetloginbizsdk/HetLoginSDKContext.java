package com.calsalio.hetloginbizsdk;

import android.content.Context;

/**
 * Holds the application context for the login business layer. The login UI SDK's HetLoginSDKDelegate.init
 * sets it; HetUserManager reads it when it is first created.
 */
public class HetLoginSDKContext {

    private static final HetLoginSDKContext INSTANCE = new HetLoginSDKContext();

    private Context context;

    public static HetLoginSDKContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
