package com.calrovia.wificonfig;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the native AirKiss library libLSWifiConfig.so (proprietary, absent), which
 * LSWifiConfig calls into. The real library sends the SSID and password as AirKiss broadcast
 * packets every send interval and reports through LSWifiConfig.notifyResult: 0 when a device
 * answered, 1 when the timeout passed. This stand-in sends nothing, so no device can answer: a
 * started run ends with result 1 (time-out) after the timeout, on the main thread, unless it is
 * stopped first.
 */
final class LSWifiConfigNative {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int timeoutSeconds = 60;
    private static int sendInterval = 25;
    private static final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LSWifiConfig.notifyResult(1);
        }
    };

    private LSWifiConfigNative() {
    }

    static synchronized void start(String ssid, String password) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutSeconds * 1000L);
    }

    static synchronized void stop() {
        handler.removeCallbacks(timeoutTask);
    }

    static synchronized int getTimeoutTime() {
        return timeoutSeconds;
    }

    static synchronized void setTimeoutTime(int timeout) {
        timeoutSeconds = timeout;
    }

    static synchronized void setSendInterval(int interval) {
        sendInterval = interval;
    }

    static synchronized void reset() {
        handler.removeCallbacks(timeoutTask);
        timeoutSeconds = 60;
        sendInterval = 25;
    }

    static String version() {
        return "stand-in";
    }
}
