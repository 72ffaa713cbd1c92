package com.galdarix.uhome.usdk.api;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.base.service.AllInOneCore;

/**
 * Entry of the SDK: init with the application context, choose the features and the log level, then startSDK;
 * stopSDK ends it. Results arrive through IuSDKCallback.
 */
public class uSDKManager {
    /** No optional feature. */
    public static final int FEATURE_NONE = 0;

    private static final String VERSION = "5.4.0";
    private static final uSDKManager instance = new uSDKManager();

    private Context context;
    private int features = FEATURE_NONE;
    private volatile uSDKState state = uSDKState.STATE_UNSTART;

    private uSDKManager() {
    }

    public static uSDKManager getSingleInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The application context init gave; null before. */
    public Context getContext() {
        return context;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public int getFeatures() {
        return features;
    }

    /**
     * Sets the logger's level; writeToFile is not supported here (logs go to logcat only).
     */
    public void initLog(uSDKLogLevelConst level, boolean writeToFile, IuSDKCallback callback) {
        if (level == null) {
            reply(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        uSDKLogger.setLevel(level.getLoggerLevel());
        reply(callback, uSDKErrorConst.RET_USDK_OK);
    }

    /**
     * Starts once init has given a context; starting again while started answers OK.
     */
    public synchronized void startSDK(IuSDKCallback callback) {
        if (context == null) {
            reply(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        state = uSDKState.STATE_STARTED;
        AllInOneCore.start();
        reply(callback, uSDKErrorConst.RET_USDK_OK);
    }

    public synchronized void stopSDK(IuSDKCallback callback) {
        if (state != uSDKState.STATE_STARTED) {
            reply(callback, uSDKErrorConst.ERR_USDK_NOT_STARTED);
            return;
        }
        state = uSDKState.STATE_UNSTART;
        AllInOneCore.stop();
        reply(callback, uSDKErrorConst.RET_USDK_OK);
    }

    public uSDKState getSDKStatus() {
        return state;
    }

    public String getSDKVersion() {
        return VERSION;
    }

    private static void reply(IuSDKCallback callback, uSDKErrorConst result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
