/*
 * Base for socket classes: posts work to Android's main thread through a main-looper Handler and
 * gives subclasses a shared lock object.
 */
package com.dorlavex.yaokansdk.sk;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseXSocket {
    private Handler mainHandler;
    protected Object lock;


    public BaseXSocket(){
        mainHandler=new Handler(Looper.getMainLooper());
        lock=new Object();
    }

    protected void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
