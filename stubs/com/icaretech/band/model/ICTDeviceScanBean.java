package com.icaretech.band.model;

/**
 * Stand-in for the iCareTech band SDK (com.icaretech.band, a vendor aar no registry serves): a band found by a scan.
 */
public class ICTDeviceScanBean {

    private String deviceName;
    private String macAddress;
    private String serialNumber;

    public ICTDeviceScanBean(String deviceName, String macAddress, String serialNumber) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.serialNumber = serialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
