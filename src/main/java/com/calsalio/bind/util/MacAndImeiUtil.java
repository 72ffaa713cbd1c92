package com.calsalio.bind.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells a device's MAC address or IMEI apart from other scanned or typed text, and which bind types
 * bind a device by that address (the app registers them with init when the bind UI starts).
 */
public class MacAndImeiUtil {

    private static final Set<Integer> macOrImeiBindTypes = new HashSet<>();

    /**
     * Registers the bind types whose devices are bound by their MAC address or IMEI.
     */
    public static void init(int... bindTypes) {
        synchronized (macOrImeiBindTypes) {
            for (int bindType : bindTypes) {
                macOrImeiBindTypes.add(bindType);
            }
        }
    }

    /**
     * True when devices of this bind type are bound by their MAC address or IMEI.
     */
    public static boolean isMacOrImeiType(int bindType) {
        synchronized (macOrImeiBindTypes) {
            return macOrImeiBindTypes.contains(bindType);
        }
    }

    /**
     * A MAC address is 12 hex digits (colons or dashes between the pairs allowed), an IMEI 15 digits.
     */
    public static boolean isMacOrImei(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String value = text.trim();
        if (value.matches("[0-9]{15}")) {
            return true;
        }
        if (value.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")) {
            return true;
        }
        return value.matches("[0-9A-Fa-f]{12}");
    }
}
