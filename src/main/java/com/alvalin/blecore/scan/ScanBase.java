/*
 * Runs a classic LE scan through the shared adapter and passes each result through the subclass's
 * filter, then stores and reports only newly accepted devices. startScan clears the store and arms
 * a timeout on the creating thread's handler. When the timeout fires, it stops the scan and calls
 * either onScanComplete or onScanEmpty. The scanning flag blocks double starts and stops, and
 * subclasses also clear it when they end a scan early.
 */
package com.alvalin.blecore.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.alvalin.SmartBle;
import com.alvalin.blecore.common.BleConfig;
import com.alvalin.blecore.model.BluetoothLeDevice;
import com.alvalin.blecore.model.BluetoothLeDeviceStore;

public abstract class ScanBase implements BluetoothAdapter.LeScanCallback, IScan, IScanFilter {
    /**
     * Bound to the looper of the constructing thread, so that thread must have one; the scan
     * timeout runs there.
     */
    protected Handler workHandler = new Handler(Looper.myLooper());
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected BluetoothLeDeviceStore deviceStore;
    protected IScanCallback callback;
    protected boolean scanning = false;
    private Runnable timeoutRunnable;

    public ScanBase(IScanCallback callback) {
        this.callback = callback;
        if (callback == null) {
            throw new NullPointerException("this scanCallback is null!");
        }
        deviceStore = new BluetoothLeDeviceStore();
    }

    @Override
    public void startScan() {
        if (scanning) return;
        deviceStore.clear();
        // Drops any timeout left from an earlier scan so that it cannot end this one.
        if (timeoutRunnable != null) workHandler.removeCallbacks(timeoutRunnable);
        // The scan length reuses the connect-timeout setting; at zero or below no timeout is
        // posted, and the scan runs until stopScan.
        if (BleConfig.getInstance().getConnectTimeout() > 0) {
            workHandler.postDelayed(timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    if (SmartBle.getInstance().getBluetoothAdapter() != null) {
                        SmartBle.getInstance().getBluetoothAdapter().stopLeScan(ScanBase.this);
                    }
                    // Any accepted device leads to onScanComplete, while an empty store leads to
                    // onScanEmpty.
                    if (deviceStore.getDeviceMap() != null && deviceStore.getDeviceMap().size() > 0) {
                        callback.onScanComplete(deviceStore);
                    } else {
                        callback.onScanEmpty();
                    }
                }
            }, BleConfig.getInstance().getConnectTimeout());
        }
        scanning = true;
        if (SmartBle.getInstance().getBluetoothAdapter() != null) {
            SmartBle.getInstance().getBluetoothAdapter().startLeScan(this);
        }
    }

    @Override
    public void release() {
        stopScan();
        // Also cancels a pending timeout, so no completion callback arrives after release.
        workHandler.removeCallbacksAndMessages(null);
        deviceStore.clear();
    }

    @Override
    public void stopScan() {
        if (!scanning) return;
        scanning = false;
        if (SmartBle.getInstance().getBluetoothAdapter() != null) {
            SmartBle.getInstance().getBluetoothAdapter().stopLeScan(this);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        // If add returns false because the address is already stored, a repeat sighting is not
        // reported again.
        BluetoothLeDevice newDevice = filter(new BluetoothLeDevice(bluetoothDevice, i, bytes));
        if (newDevice != null && deviceStore.add(newDevice)) {
            callback.onDeviceFound(newDevice);
        }
    }
}
