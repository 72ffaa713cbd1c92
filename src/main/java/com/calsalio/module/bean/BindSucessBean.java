package com.calsalio.module.bean;

import java.io.Serializable;

/**
 * The cloud's answer to a bind request: the new device id, and the user key the device is told so that it
 * reports to this account.
 */
public class BindSucessBean implements Serializable {
    private String deviceId;
    private String userKey;
    private String macAddress;
    private int productId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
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

    @Override
    public String toString() {
        return "BindSucessBean{deviceId='" + deviceId + "', macAddress='" + macAddress + "', productId=" + productId + '}';
    }
}
