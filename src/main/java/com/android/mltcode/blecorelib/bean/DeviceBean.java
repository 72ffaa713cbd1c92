/*
 * Mutable holder of a device's name, address, version and battery level, filled through setters
 * and read through getters. toString quotes the three strings and prints the battery number as it
 * is.
 */
package com.android.mltcode.blecorelib.bean;

/**
 * Bluetooth device info.
 */
public class DeviceBean {

    private String name;

    private String address;

    private String version;

    /**
     * This stays 0 until setBattery runs, and no range is enforced on the value.
     */
    private int battery;

    public String getName() {
        return name;
    }

    public void setBattery(int battery) { this.battery = battery; }

    public void setName(String name) { this.name = name; }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", version='" + version + '\'' +
                ", battery=" + battery +
                '}';
    }
}
