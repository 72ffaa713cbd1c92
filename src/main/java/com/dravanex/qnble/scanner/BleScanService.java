/*
 * Runs BLE scans side by side, each under a scan id the caller picks, with its own ScanCallback
 * kept in a static map. startScan checks the adapter, stops any scan already running under that
 * id, and registers and starts a new callback that wraps each advertisement in this package's
 * parcelable ScanResult. stopScan finds the callback by id and hands it back to the scanner. Both
 * methods lock the class, so they never touch the map at the same time.
 */
package com.dravanex.qnble.scanner;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the scale SDK's scanning services. The static calls run BLE scans identified by a scan
 * id and publish over LocalBroadcastManager: "action_start_scan" / "action_stop_scan" with
 * "extra_scan_id", "action_scan_fail", and "action_device_appear" with the ScanResult in
 * "extra_device_appear".
 */
public abstract class BleScanService extends Service {
    public static final String ACTION_DEVICE_APPEAR = "action_device_appear";
    public static final String ACTION_START_SCAN = "action_start_scan";
    public static final String ACTION_STOP_SCAN = "action_stop_scan";
    public static final String ACTION_SCAN_FAIL = "action_scan_fail";
    public static final String EXTRA_DEVICE_APPEAR = "extra_device_appear";
    public static final String EXTRA_SCAN_ID = "extra_scan_id";

    /**
     * Keeps each running callback by scan id because BluetoothLeScanner.stopScan needs the same
     * callback object that started the scan.
     */
    private static final Map<String, ScanCallback> scans = new HashMap<String, ScanCallback>();

    /** Whether BLE scanning can run: an adapter that is switched on. */
    public static boolean start(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static synchronized void startScan(final Context context, String scanId) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        // Because scanner is null whenever adapter is null, isEnabled is reached only on a real
        // adapter; either failure sends ACTION_SCAN_FAIL and no ACTION_START_SCAN.
        if (scanner == null || !adapter.isEnabled()) {
            broadcaster.sendBroadcast(new Intent(ACTION_SCAN_FAIL).putExtra(EXTRA_SCAN_ID, scanId));
            return;
        }
        // Without this, put would overwrite a running callback under the same id and leave that
        // scan running with no way to stop it; if one was running, an ACTION_STOP_SCAN goes out
        // first.
        stopScan(context, scanId);
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                android.bluetooth.le.ScanRecord record = result.getScanRecord();
                // A result without a scan record gives null name and null bytes; the copy is
                // parcelable so it can ride in the intent extra.
                ScanResult found = new ScanResult(result.getDevice().getAddress(),
                        record == null ? null : record.getDeviceName(), result.getRssi(),
                        record == null ? null : record.getBytes());
                broadcaster.sendBroadcast(new Intent(ACTION_DEVICE_APPEAR).putExtra(EXTRA_DEVICE_APPEAR, found));
            }
        };
        scans.put(scanId, callback);
        scanner.startScan(callback);
        broadcaster.sendBroadcast(new Intent(ACTION_START_SCAN).putExtra(EXTRA_SCAN_ID, scanId));
    }

    public static synchronized void stopScan(Context context, String scanId) {
        // An unknown or already stopped id finds nothing, so a repeated stop sends no broadcast.
        ScanCallback callback = scans.remove(scanId);
        if (callback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When no scanner is available, the callback is only dropped from the map, yet
        // ACTION_STOP_SCAN is still sent.
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(callback);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STOP_SCAN).putExtra(EXTRA_SCAN_ID, scanId));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
