/*
 * Static helpers that check whether the device has BLE and whether Bluetooth is on, and that ask
 * the user to turn it on. openBle chains these steps. If BLE is missing it reports failure code
 * -1. If Bluetooth is already on it reports success at once. Otherwise it starts the system enable
 * request through ShadowActivity and turns the result into success or failure code -2. The
 * listener may be null, and then no result is reported.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class BleUtils {

    /**
     * openBle reports through this, either right away or when the enable request returns.
     */
    public interface IBleOpenListener {
        void onOpened();
        void onOpenFailed(int code, String message);
    }

    /**
     * Checks run in order: API level 18 (when the BLE APIs appeared), a null context, the BLE
     * feature flag, then whether an adapter exists.
     */
    public static boolean isBleSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        if (context == null) {
            return false;
        }

        if (! context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager.getAdapter() == null) {
            return false;
        }

        return true;
    }

    /**
     * Unlike isBleSupported, this has no null checks for the context or the adapter, so call it
     * only after that check passes.
     */
    public static boolean isBleEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter().isEnabled();
    }

    public static void openBle(Context context, final IBleOpenListener listener) {
        if (! isBleSupported(context)) {
            if (listener != null) {
                listener.onOpenFailed(-1, "your system is not support ble!");
            }
            return;
        }

        if(isBleEnabled(context)) {
            if (listener != null) {
                listener.onOpened();
            }
            return;
        }

        // ACTION_REQUEST_ENABLE shows the system dialog that asks the user to turn Bluetooth on.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ShadowActivity.startForResult(context, intent, 0x111, new ShadowActivity.IIntentReply() {
            @Override
            public void onReply(int resultCode, Intent data) {
                // Any result other than RESULT_OK, a cancel included, is reported as -2.
                if(resultCode == Activity.RESULT_OK) {
                    if (listener != null) {
                        listener.onOpened();
                    }
                } else {
                    if (listener != null) {
                        listener.onOpenFailed(-2, "open system ble fail!");
                    }
                }
            }
        });
    }

}
