package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): a device heard by the scan.
 */
public interface DeviceScanInterfacer {

    void LeScanCallback(BluetoothDevice device, int rssi);
}
