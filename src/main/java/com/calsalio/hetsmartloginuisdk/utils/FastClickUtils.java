/*
 * Throttles clicks for the whole app: returns true only when 1000 ms or more have passed since the
 * previous call, and every call, allowed or not, resets the timestamp.
 */
package com.calsalio.hetsmartloginuisdk.utils;

public class FastClickUtils {

    private static long lastClickTime;
    private final static int MIN_CLICK_INTERVAL = 1000;

    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        boolean isAllowed = time - lastClickTime >= MIN_CLICK_INTERVAL ? true : false;
        lastClickTime = time;
        return isAllowed;
    }
}
