/*
 * Static helpers that read the current Wi-Fi SSID and report connectivity through the system
 * WifiManager and ConnectivityManager services; each takes a Context and keeps no state.
 */
package com.drabeto.cfe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetTools {

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        if (ssid != null) {
            // An SSID that contains "unknown ssid" or is two characters or shorter becomes empty.
            // One wrapped in double quotes is unwrapped, so "\"HomeNet\"" gives HomeNet, and an
            // unquoted SSID is returned unchanged.
            if (ssid.contains("unknown ssid") || ssid.length() <= 2)
                ssid = "";
            else if (ssid.startsWith("\"") && ssid.endsWith("\""))
                ssid = ssid.subSequence(1, ssid.length() - 1).toString();
        } else {
            ssid = "";
        }
        return ssid;
    }


    /**
     * Returns true if any listed network is CONNECTED, even one that is not the active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    /**
     * Checks only the active network, and only whether its state is CONNECTED.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Connected active network.
        return (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED);
    }


}
