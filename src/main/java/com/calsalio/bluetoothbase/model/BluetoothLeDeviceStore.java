package com.calsalio.bluetoothbase.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices seen in one scan, one entry per address; a later sighting replaces the earlier one.
 */
public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<>();

    public void addDevice(BluetoothLeDevice device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        synchronized (devices) {
            devices.put(device.getAddress().toUpperCase(), device);
        }
    }

    public void add(BluetoothLeDevice device) {
        addDevice(device);
    }

    /**
     * The stored devices, strongest signal first.
     */
    public List<BluetoothLeDevice> getDeviceList() {
        List<BluetoothLeDevice> list;
        synchronized (devices) {
            list = new ArrayList<>(devices.values());
        }
        Collections.sort(list, (first, second) -> Integer.compare(second.getRssi(), first.getRssi()));
        return list;
    }

    @Override
    public String toString() {
        return "BluetoothLeDeviceStore{" + getDeviceList() + "}";
    }
}
