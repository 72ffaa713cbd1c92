/*
 * Scans for the one device whose address matches a target and reports it once to a listener. If
 * the timeout passes first, it reports null instead. startScan reschedules the timeout and
 * replaces any running DeviceScanner with a new one that calls back into onDeviceFound. Either
 * outcome goes through notifyListenerAndStop, which notifies the listener and then stops scanning
 * and clears it, so later callbacks report nothing.
 */
package com.alvalin.blecore.device.scanner;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.alvalin.blecore.gatt.DeviceScanner;
import com.alvalin.blecore.gatt.ScanListener;

public class GattDeviceScanner implements ScanListener {

    private static final String TAG = "GattDeviceScanner";

    private final Context context;

    /**
     * This Handler uses the Looper of the thread that creates the object, so the timeout task runs
     * on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            notifyListenerAndStop(null);
        }
    };

    private String targetAddress;
    private GattDeviceScannerListener listener;
    private DeviceScanner deviceScanner;

    public GattDeviceScanner(final Context context) {
        this.context = context;
    }

    public void startScan(final String address, final long timeout,
                          final GattDeviceScannerListener listener) {
        targetAddress = address;
        this.listener = listener;
        // The old task is removed first so that only one timeout is pending when startScan is
        // called again.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeout);
        // The previous scan is stopped before it is replaced, so only one DeviceScanner reports to
        // this object.
        if (deviceScanner != null) {
            deviceScanner.stopScan();
        }
        deviceScanner = new DeviceScanner(context, this);
        deviceScanner.startScan();
    }

    public void stopScan() {
        deviceScanner.stopScan();
        handler.removeCallbacks(timeoutTask);
        listener = null;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String address = device.getAddress();
        if (address == null) {
            return;
        }
        // The match uses String.equals, so it is exact and case-sensitive.
        if (address.equals(targetAddress)) {
            notifyListenerAndStop(device);
        }
    }

    /**
     * The listener is called before stopScan sets it to null.
     */
    private void notifyListenerAndStop(BluetoothDevice device) {
        if (listener != null) {
            listener.onDeviceFound(device);
        }
        stopScan();
    }

    public interface GattDeviceScannerListener {

        void onDeviceFound(BluetoothDevice device);

    }

}
