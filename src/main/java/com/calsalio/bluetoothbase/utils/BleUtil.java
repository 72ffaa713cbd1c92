package com.calsalio.bluetoothbase.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks of the phone's Bluetooth and MAC address formatting.
 */
public class BleUtil {

    /**
     * True when the phone has Bluetooth Low Energy and a Bluetooth adapter.
     */
    public static boolean isSupportBle(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return getAdapter(context) != null;
    }

    public static boolean isBleSupported(Context context) {
        return isSupportBle(context);
    }

    /**
     * True when Bluetooth is switched on.
     */
    public static boolean isBleEnable(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBleEnabled(Context context) {
        return isBleEnable(context);
    }

    public static boolean isBluetoothEnabled(Context context) {
        return isBleEnable(context);
    }

    /**
     * A MAC address in the form Android uses, upper case with colons: "a4c1380b2f9e" and
     * "a4-c1-38-0b-2f-9e" both give "A4:C1:38:0B:2F:9E". Anything that is not twelve hex digits
     * once separators are removed is returned trimmed and upper-cased.
     */
    public static String formatMac(String mac) {
        if (mac == null) {
            return null;
        }
        String digits = mac.trim().replaceAll("[:\\-\\s]", "").toUpperCase();
        if (!digits.matches("[0-9A-F]{12}")) {
            return mac.trim().toUpperCase();
        }
        StringBuilder builder = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(digits, i, i + 2);
        }
        return builder.toString();
    }

    private static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }
}
