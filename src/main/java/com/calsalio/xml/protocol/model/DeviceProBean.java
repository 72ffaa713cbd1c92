package com.calsalio.xml.protocol.model;

/**
 * A device whose packets ProtocolManager encodes and decodes, found by its MAC address. The field
 * names are those of the app's device bean, so a JSON copy of it fills this bean.
 */
public class DeviceProBean {

    private String deviceId;
    private String macAddress;
    private int productId;
    private int deviceTypeId;
    private int deviceSubtypeId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }
}
