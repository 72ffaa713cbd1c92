package com.example.bluetoothlibrary.entity;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the service and characteristic UUIDs (lower case) of the connected device's data channel.
 */
public class ConnectBleServiceInfo {

    private String deviceName;
    private byte[] conectModel;
    private String serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private String charateUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    private String charateReadUUID = "0000fff1-0000-1000-8000-00805f9b34fb";

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** The descriptor value written to turn the read characteristic's updates on. */
    public void setConectModel(byte[] conectModel) {
        this.conectModel = conectModel;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public void setCharateUUID(String charateUUID) {
        this.charateUUID = charateUUID;
    }

    public void setCharateReadUUID(String charateReadUUID) {
        this.charateReadUUID = charateReadUUID;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public String getCharateUUID() {
        return charateUUID;
    }

    public String getCharateReadUUID() {
        return charateReadUUID;
    }

    @Override
    public String toString() {
        return "ConnectBleServiceInfo{service=" + serviceUUID + ", write=" + charateUUID + ", read=" + charateReadUUID + "}";
    }
}
