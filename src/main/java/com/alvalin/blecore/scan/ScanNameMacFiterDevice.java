/*
 * Waits for a single device that matches by MAC address first and then by name, and ends the scan
 * on the first match. The match itself stops scanning, stores the device and reports
 * onScanComplete from inside filter. After that the matched flag rejects every later result, and
 * nothing here resets it.
 */
package com.alvalin.blecore.scan;

import com.alvalin.SmartBle;
import com.alvalin.blecore.model.BluetoothLeDevice;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScanNameMacFiterDevice extends ScanBase {
    private String mac;
    private String name;
    private AtomicBoolean matched = new AtomicBoolean(false);

    public ScanNameMacFiterDevice(IScanCallback callback) {
        super(callback);
    }

    public ScanBase setName(String name) {
        this.name = name;
        return this;
    }

    public ScanBase setMac(String mac) {
        this.mac = mac;
        return this;
    }

    @Override
    public BluetoothLeDevice filter(BluetoothLeDevice device) {
        if (!matched.get() && device != null && device.getAddress() != null && mac != null && mac.equalsIgnoreCase(device.getAddress().trim())) {
            matched.set(true);
            scanning = false;
            SmartBle.getInstance().stopScan(this);
            deviceStore.add(device);
            callback.onScanComplete(deviceStore);
        } else if (!matched.get() && device != null && device.getName() != null && name != null && name.equalsIgnoreCase(device.getName().trim())) {
            matched.set(true);
            scanning = false;
            SmartBle.getInstance().stopScan(this);
            deviceStore.add(device);
            callback.onScanComplete(deviceStore);
        } else {
            device = null;
        }
        // Returning the matched device makes onLeScan try to add it again; add then returns false,
        // so onDeviceFound does not fire for it.
        return device;
    }
}
