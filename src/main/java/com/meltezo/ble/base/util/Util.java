package com.meltezo.ble.base.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Address helpers of the BLE managers.
 */
public class Util {

    /**
     * Brings a MAC in any common form ("a4c138000001", "A4-C1-38-00-00-01", "a4:c1:...") to the
     * upper-case colon form Android's Bluetooth adapter takes ("A4:C1:38:00:00:01"). Anything
     * that is not 12 hex digits is returned unchanged.
     */
    public static String formatMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return mac;
        }
        String hex = mac.replace(":", "").replace("-", "").trim();
        if (hex.length() != 12 || !hex.matches("[0-9A-Fa-f]{12}")) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString().toUpperCase(Locale.US);
    }
}
