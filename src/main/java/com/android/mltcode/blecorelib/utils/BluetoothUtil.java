/*
 * Asks the package manager whether the phone declares the Bluetooth Low Energy feature; the
 * context passed must not be null.
 */
package com.android.mltcode.blecorelib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BluetoothUtil {
    private BluetoothUtil() {
    }

    /**
     * Whether the phone has Bluetooth Low Energy.
     */
    public static boolean isSupportBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
