package com.galdarix.library.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi values as the SDK keeps them.
 */
public class NetworkUtil {
    /**
     * A value read from the Wi-Fi stack without the quotes Android puts around an SSID and
     * without surrounding blanks; null stays null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String result = value.trim();
        if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
            result = result.substring(1, result.length() - 1);
        }
        return result;
    }

    /** The phone's Wi-Fi MAC address, upper case; null without a context or Wi-Fi. */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? null : mac.toUpperCase();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
