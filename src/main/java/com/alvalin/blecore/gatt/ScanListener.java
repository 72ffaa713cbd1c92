package com.alvalin.blecore.gatt;

import android.bluetooth.BluetoothDevice;

/** Told of each device a DeviceScanner sees. */
public interface ScanListener {
    void onDeviceFound(BluetoothDevice device);
}
