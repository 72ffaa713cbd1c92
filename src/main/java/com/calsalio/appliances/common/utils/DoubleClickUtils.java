package com.calsalio.appliances.common.utils;

/**
 * Guards against a second tap that follows the first within 500 ms.
 */
public class DoubleClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId;

    /** True when called again within 500 ms of the last call that returned false. */
    public static synchronized boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True when the view with this id was tapped within 500 ms before; a tap on another id starts over. */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (viewId == lastClickId && lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickId = viewId;
        lastClickTime = now;
        return false;
    }
}
