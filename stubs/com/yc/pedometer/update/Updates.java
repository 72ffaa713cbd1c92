package com.yc.pedometer.update;

import android.content.Context;
import android.os.Handler;

import com.yc.pedometer.sdk.OnServerCallbackListener;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): firmware update checks against the vendor's server, which can't be reached: the version status is always
 * "unknown" (-1).
 */
public class Updates {

    public static final int VERSION_UNKNOWN = -1;

    private static Updates instance;
    private Handler handler;
    private OnServerCallbackListener listener;
    private boolean registered;

    public static synchronized Updates getInstance(Context context) {
        if (instance == null) {
            instance = new Updates();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnServerCallbackListener(OnServerCallbackListener listener) {
        this.listener = listener;
    }

    public void registerBroadcastReceiver() {
        registered = true;
    }

    public int getBLEVersionStatus(String version) {
        return VERSION_UNKNOWN;
    }
}
