package com.dortano.domain;

import android.bluetooth.BluetoothDevice;

/**
 * Pairs a found Bluetooth device with the signal strength its scan result reported, both fixed at
 * construction.
 */
public class BlueToothInfo {
    private final BluetoothDevice device;
    private final int rssi;

    public BlueToothInfo(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() { return device; }
    /**
     * RSSI in dBm as given by the scan result; closer to zero means stronger.
     */
    public int getRssi() { return rssi; }
}
