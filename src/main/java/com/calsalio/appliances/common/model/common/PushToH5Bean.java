/*
 * Serializable holder for the device state sent to an H5 panel. Each getter and setter stores and
 * returns its value unchanged, with no checks or defaults beyond Java's zero and null.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * Device state pushed to an H5 panel: which device, online flags and whether the phone has a network
 * (1 yes, 2 no).
 */
public class PushToH5Bean implements Serializable {
    private int online;
    private int onlineStatus;
    private int networkavailable;
    private String deviceName;
    private String deviceId;
    /**
     * productId is a number while deviceId is text, and each is set separately. Nothing here ties
     * one to the other.
     */
    private int productId;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getNetworkavailable() {
        return networkavailable;
    }

    public void setNetworkavailable(int networkavailable) {
        this.networkavailable = networkavailable;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // The text lists deviceId, productId, onlineStatus and networkavailable, and leaves out
        // online and deviceName.
        return "PushToH5Bean{deviceId=" + deviceId + ", productId=" + productId + ", onlineStatus=" + onlineStatus
                + ", networkavailable=" + networkavailable + "}";
    }
}
