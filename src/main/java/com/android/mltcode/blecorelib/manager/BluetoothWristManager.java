/*
 * Top-level facade for the library. initialize checks the Context and BLE support, then starts a
 * BLEService, and reports success or failure to an InitializeListener or to the log. Scanning is
 * handed to the Scanner singleton; startScan is a filtered scan with a null filter. release stops
 * and drops the service and clears the singleton, so the next getInstance returns a fresh manager.
 * getBleDevice hands out the separate BleDevice singleton, which release leaves untouched.
 */
package com.android.mltcode.blecorelib.manager;

import android.content.Context;

import com.android.mltcode.blecorelib.imp.BLEService;
import com.android.mltcode.blecorelib.listener.InitializeListener;
import com.android.mltcode.blecorelib.listener.WristScannerListener;
import com.android.mltcode.blecorelib.scanner.BluetoothDeviceFilter;
import com.android.mltcode.blecorelib.scanner.Scanner;
import com.android.mltcode.blecorelib.utils.BluetoothUtil;
import com.android.mltcode.blecorelib.utils.DebugLogger;

public class BluetoothWristManager implements IBluetoothWristManager {
    public static final String TAG = "BluetoothWristManager";
    private static BluetoothWristManager instance;
    private BLEService bleService;
    InitializeListener initializeListener;
    final String contextNullMessage = "Context is Null";
    final String notSupportBleMessage = "Not Support Ble";

    private BluetoothWristManager() {
    }

    /**
     * Creates the instance on first use, and again after release has cleared it.
     */
    public static BluetoothWristManager getInstance() {
        if (instance == null)
            instance = new BluetoothWristManager();
        return instance;
    }

    @Override
    public void release(Context context) {
        // With a null context release does nothing at all, so the service keeps running and the
        // singleton is kept.
        if (context == null){
            return;
        }
        if (null != bleService) {
            bleService.stop();
            bleService = null;
        }
        instance = null;
    }

    @Override
    public void initialize(Context context, InitializeListener initializeListener) {
        this.initializeListener = initializeListener;
        if (context == null) {
            // A failure goes to the listener when one is given and otherwise only to the error
            // log; in both cases no service is started.
            if (initializeListener != null) {
                initializeListener.onInitializeFailed(contextNullMessage);
            } else {
                DebugLogger.error(TAG, contextNullMessage);
            }
            return;
        }

        boolean isSupportBle = BluetoothUtil.isSupportBle(context);
        if (!isSupportBle) {
            if (initializeListener != null) {
                initializeListener.onInitializeFailed(notSupportBleMessage);
            } else {
                DebugLogger.error(TAG, notSupportBleMessage);
            }
            return;
        }

        bleService = new BLEService();
        bleService.start(context);

        if (initializeListener != null) {
            // Reported right after BLEService.start returns.
            initializeListener.onInitialized();
        }

    }

    @Override
    public void startScan(WristScannerListener scannerListener) {
        startFilteredScan(null, scannerListener);
    }

    @Override
    public void startFilteredScan(BluetoothDeviceFilter bluetoothDeviceFilter, WristScannerListener scannerListener) {
        Scanner.getInstance().startScan2(bluetoothDeviceFilter, scannerListener);
    }

    @Override
    public void stopScan() {
        Scanner.getInstance().stopScan4();
    }

    @Override
    public IBleDevice getBleDevice() {
        return BleDevice.getInstance();
    }


}
