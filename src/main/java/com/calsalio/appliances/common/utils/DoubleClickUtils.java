package com.calsalio.appliances.common.utils;

/**
 * Guards against a second tap that follows the first within 500 ms.
 */
public class DoubleClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** True when called again within 500 ms of the last call that returned false. */
    public static synchronized boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
