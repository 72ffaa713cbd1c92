package com.wms.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the Proton ECG card SDK (com.proton.ecgcard / com.wms.ble, a vendor aar no registry serves): one scanned device.
 */
public class ScanResult {

    private BluetoothDevice device;

    public ScanResult(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
