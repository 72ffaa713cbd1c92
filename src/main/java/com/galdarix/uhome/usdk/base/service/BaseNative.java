package com.galdarix.uhome.usdk.base.service;

import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.listener.MessageListener;

public abstract class BaseNative {
    private MessageListener listener;
    static {
        // Runs once when the class is initialized. The native methods of every subclass depend on
        // this library (here its stand-in, AllInOneCore).
        AllInOneCore.loadLibrary();
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    // Messages from native code arrive Base64-encoded
    public void dispatchMessage(String msg) {
        String originMsg = null;
        try {
             // A null or undecodable msg is caught here and leaves originMsg null.
             originMsg = new String(Base64.decode(msg.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            uSDKLogger.debug("ignore");
        }
        // Null or empty results are dropped before logging and never reach the listener.
        if (TextUtils.isEmpty(originMsg)) {
            return;
        }

        uSDKLogger.log(getLogModule(), getLogTag(), "%s get msg:%s", getClass().getSimpleName(), originMsg);
        // With no listener set, the message is only logged.
        if (listener != null) {
            listener.onMessage(originMsg);
        }
    }

    protected String getLogModule() {
        return null;
    }

    protected String getLogTag() {
        return null;
    }
}
