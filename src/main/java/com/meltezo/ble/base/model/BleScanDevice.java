package com.meltezo.ble.base.model;

/**
 * A device reported by a brand scan: its name and address (MAC or serial number).
 */
public class BleScanDevice {
    private String name;
    private String address;

    public BleScanDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
