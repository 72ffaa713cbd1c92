// Stand-in for Android-BluetoothKit (com.inuker.bluetooth:library, Apache-2.0, published on jcenter only,
// not served by the registry). Members the project calls only; written from the callers.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** One device found by a search; two results are equal when they have the same address. */
public class SearchResult {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        String name = device.getName();
        return name == null ? "" : name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && getAddress().equals(((SearchResult) o).getAddress());
    }

    @Override
    public int hashCode() {
        return getAddress().hashCode();
    }
}
