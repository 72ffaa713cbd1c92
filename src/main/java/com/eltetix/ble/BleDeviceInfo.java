package com.eltetix.ble;

import android.bluetooth.BluetoothDevice;

/** A thermometer seen by BLEManager and whether it is the connected one. */
public class BleDeviceInfo {
    private BluetoothDevice device;
    private boolean connect;

    public BleDeviceInfo(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
