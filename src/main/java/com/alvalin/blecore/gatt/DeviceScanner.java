/*
 * Starts and stops a plain LE scan on the default adapter and passes the device of each scan
 * result to the ScanListener, so one device may arrive more than once.
 */
package com.alvalin.blecore.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/** Plain LE scan that hands every result to its ScanListener. */
@SuppressLint("MissingPermission")
public class DeviceScanner {
    private final Context context;
    private final ScanListener listener;
    private BluetoothLeScanner scanner;

    /**
     * One callback instance serves both calls, because stopScan must be given the same callback
     * that started the scan.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            listener.onDeviceFound(result.getDevice());
        }
    };

    public DeviceScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startScan() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing manager or adapter, or Bluetooth being off, leaves scanner null, and startScan
        // then returns without scanning or reporting anything.
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            // Clearing the scanner makes a repeated stopScan do nothing.
            scanner = null;
        }
    }
}
