package com.calsalio.ap.sdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Phone and network facts the AP helpers ask.
 */
public class Util {

    public static boolean isAndroidPOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Android 9 throttles Wi-Fi scans (four in two minutes), so scans there are spaced further apart.
     */
    public static boolean needLongScanInterval() {
        return isAndroidPOrAbove();
    }

    /**
     * The gateway of the Wi-Fi the phone is joined to (on a device's hotspot: the device) and the phone's own
     * address there; null while it has none.
     */
    public static String[] getIpAddresses(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getDhcpInfo() == null || wifi.getDhcpInfo().ipAddress == 0) {
            return null;
        }
        return new String[]{intToIp(wifi.getDhcpInfo().gateway), intToIp(wifi.getDhcpInfo().ipAddress)};
    }

    static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
