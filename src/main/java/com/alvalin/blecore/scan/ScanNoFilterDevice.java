/*
 * Accepts every scanned device, so the store gathers each distinct address seen until the scan
 * ends.
 */
package com.alvalin.blecore.scan;

import com.alvalin.blecore.model.BluetoothLeDevice;

public class ScanNoFilterDevice extends ScanBase {

    public ScanNoFilterDevice(IScanCallback callback) {
        super(callback);
    }

    @Override
    public BluetoothLeDevice filter(BluetoothLeDevice device) {
        return device;
    }
}
