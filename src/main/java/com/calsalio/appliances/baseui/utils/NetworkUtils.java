/*
 * Answers whether the device's active network is connected, with a looser test that also counts a
 * connection still in progress.
 */
package com.calsalio.appliances.baseui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    /** Whether a network is connected (or connecting). */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeInfo(Context context) {
        // A null context, a missing ConnectivityManager or no active network all give null, which
        // both checks read as not connected.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
