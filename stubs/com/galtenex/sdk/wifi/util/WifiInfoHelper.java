package com.galtenex.sdk.wifi.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the GalteNex SDK's Wi-Fi info helper: the SSID (unquoted) and BSSID the phone is on.
 */
public class WifiInfoHelper {
    private final WifiInfo info;

    public WifiInfoHelper(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifi == null ? null : wifi.getConnectionInfo();
    }

    public String getSsid() {
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.contains("unknown ssid")) {
            return "";
        }
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public String getBssid() {
        return info == null ? null : info.getBSSID();
    }
}
