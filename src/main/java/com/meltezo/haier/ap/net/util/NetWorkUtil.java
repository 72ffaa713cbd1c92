package com.meltezo.haier.ap.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's connection as the AP kit's observers count it: 0 when not connected, else 1 on Wi-Fi and 2 on any
 * other network.
 */
public class NetWorkUtil {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int OTHER = 2;

    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : OTHER;
    }
}
