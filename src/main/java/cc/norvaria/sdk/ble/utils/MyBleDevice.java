/*
 * Holds one scan result. Equality and the hash use only the address, so name, serial number and
 * RSSI do not matter in lists and sets.
 */
package cc.norvaria.sdk.ble.utils;

import java.io.Serializable;

/** A device found by a scan: name, address, the serial number it advertises, and RSSI. */
public class MyBleDevice implements Serializable {
    private final String name;
    private final String address;
    private final String sn;
    private final int rssi;

    public MyBleDevice(String name, String address, String sn, int rssi) {
        this.name = name;
        this.address = address;
        this.sn = sn;
        this.rssi = rssi;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getSn() { return sn; }
    public int getRssi() { return rssi; }

    @Override
    public boolean equals(Object o) {
        // Two devices are equal only when both have the same non-null address.
        return o instanceof MyBleDevice && address != null && address.equals(((MyBleDevice) o).address);
    }

    @Override
    public int hashCode() {
        // This matches equals: devices with the same address get the same hash.
        return address == null ? 0 : address.hashCode();
    }
}
