/*
 * Collects scan results keyed by device address, keeping the first object added for each address.
 * getDeviceList returns a new list sorted from strongest to weakest RSSI and logs each entry.
 * getDeviceMap returns the live map itself, so changes made through it alter the store.
 */
package com.alvalin.blecore.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> devices;

    public BluetoothLeDeviceStore() {
        this.devices = new HashMap<>();
    }

    /**
     * Returns true only for a new address, which ScanBase relies on to report each device once; a
     * repeat sighting, even with a different RSSI, is ignored and keeps the old entry.
     */
    public boolean add(BluetoothLeDevice device) {
        if (device == null) {
            return false;
        }
        if (!devices.containsKey(device.getAddress())) {
            devices.put(device.getAddress(), device);
            return true;
        } else {
            return false;
        }
    }

    public void remove( BluetoothLeDevice device) {
        if (device == null) {
            return;
        }
        if (devices.containsKey(device.getAddress())) {
            devices.remove(device.getAddress());
        }
    }

    public void clear() {
        devices.clear();
    }

    public Map<String, BluetoothLeDevice> getDeviceMap() {
        return devices;
    }

    public List<BluetoothLeDevice> getDeviceList() {
        List<BluetoothLeDevice> deviceList = new ArrayList<>(devices.values());
        Collections.sort(deviceList, new Comparator<BluetoothLeDevice>() {
            @Override
            public int compare(BluetoothLeDevice a, BluetoothLeDevice b) {
                // Comparing b before a gives descending order, so a device at -40 sorts ahead of
                // one at -70.
                return Integer.compare(b.getRssi(), a.getRssi());
            }
        });

        for (BluetoothLeDevice device : deviceList) {
            Log.d("ScanRssiFilterDevice", "Found device: " + device.getAddress() + " " + device.getRssi());
        }

        return deviceList;
    }

    @Override
    public String toString() {
        return "BluetoothLeDeviceStore{" +
                "DeviceList=" + getDeviceList() +
                '}';
    }
}
