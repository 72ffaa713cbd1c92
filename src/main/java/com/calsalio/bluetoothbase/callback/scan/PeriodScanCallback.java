package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A scan that stops by itself after the scan timeout: every result goes to onDeviceFound until
 * then, and scanTimeout() is called when the time is up. Subclasses that look for one device stop
 * the scan and remove the timeout once they found it.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected int scanTimeout;
    protected ViseBluetooth viseBluetooth;
    protected AtomicBoolean isScanning = new AtomicBoolean(false);

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            isScanning.set(false);
            if (viseBluetooth != null) {
                viseBluetooth.stopLeScan(PeriodScanCallback.this);
                viseBluetooth.setState(State.SCAN_TIMEOUT);
            }
            scanTimeout();
        }
    };

    public PeriodScanCallback setViseBluetooth(ViseBluetooth viseBluetooth) {
        this.viseBluetooth = viseBluetooth;
        return this;
    }

    public PeriodScanCallback setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    /**
     * Called when the scan has started; a timeout of zero or less scans until stopped.
     */
    public void notifyScanStarted() {
        removeHandlerMsg();
        isScanning.set(true);
        if (scanTimeout > 0) {
            handler.postDelayed(timeoutTask, scanTimeout);
        }
    }

    public void notifyScanStopped() {
        isScanning.set(false);
        removeHandlerMsg();
    }

    public boolean isScanning() {
        return isScanning.get();
    }

    public void removeHandlerMsg() {
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
    }

    public abstract void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);

    public abstract void scanTimeout();

    public abstract void onScanFail(String error);
}
