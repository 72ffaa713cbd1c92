/*
 * Checks whether the phone supports Bluetooth LE and whether Bluetooth is on, and asks the user to
 * turn it on when it is off. requestEnable combines both checks and reports the outcome to a
 * BleEnableListener, either at once or after the system enable request returns its result.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 *
 * 蓝牙管理工具类
 *
 */
public class BleHelper {

    /**
     * 蓝牙打开监听
     */
    public interface BleEnableListener {
        /**
         * onEnabled fires when Bluetooth is already on or gets turned on; onError carries -1 when
         * BLE is unsupported and -2 when the enable request is not accepted.
         */
        public void onEnabled();
        public void onError(int code, String msg);
    }

    /**
     * Android手机是否支持蓝牙BLE
     */
    public static boolean isSupported(Context context) {
        // Below API 18 the answer is always false; from API 18 it needs a non-null context, the
        // BLE system feature and an adapter from BluetoothManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (context == null) {
                return false;
            }

            // Use this check to determine whether BLE is supported on the device.  Then you can
            // selectively disable BLE-related features.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                return false;
            }

            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // Checks if Bluetooth is supported on the device.
            if (bluetoothAdapter != null) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Android手机蓝牙是否打开
     */
    public static boolean isEnabled(Context context) {
        // Also false below API 18; from API 18 the adapter's current on or off state is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * 请求打开蓝牙
     */
    public static void requestEnable(final Context context, final BleEnableListener listener) {
        // Support is checked first, so an unsupported phone gets -1 and no request; an adapter
        // that is already on then gets onEnabled without any request. A null listener only means
        // nothing is reported.
        if(!isSupported(context)) {
            if(null != listener)
                listener.onError(-1, "your system is not support ble!");
            return;
        }

        if (isEnabled(context)) {
            if(null != listener)
                listener.onEnabled();
            return;
        }

        // The system enable request is started through ShadowActivity with this request code, and
        // its result code comes back to onResult.
        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        final int requestCode = 0x0111;

        ShadowActivity.startForResult(context, enable, requestCode, new ShadowActivity.ResultListener() {

            @Override
            public void onResult(int resultCode, Intent data) {
                // Only RESULT_OK counts as enabled; any other result, such as the user declining,
                // gives -2.
                if (resultCode == Activity.RESULT_OK) {
                    if(null != listener)
                        listener.onEnabled();

                } else {
                    if(null != listener)
                        listener.onError(-2, "open system ble fail!");
                }
            }
        });
    }
}
