package com.galdarix.library.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Wi-Fi state helpers.
 */
public class WifiUtil {
    /** Whether the phone runs a Wi-Fi hotspot (asked through the hidden WifiManager method). */
    public static boolean isWifiApEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return Boolean.TRUE.equals(method.invoke(wifi));
        } catch (Exception e) {
            return false;
        }
    }
}
