/*
 * Mutable record of one discovered device. Its id, MAC and IP are fixed at construction, while the
 * other fields start as null, false or zero until their setters fill them in.
 */
package com.galdarix.uhome.search.model;

import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

/**
 * A device announced on the local network (mDNS): its id, addresses, firmware and kind.
 */
public class DiscoveredDevice {
    /**
     * deviceId, macAddress and ipAddress have no setters and stay null if null was passed to the
     * constructor.
     */
    private String deviceId;
    private String macAddress;
    private String ipAddress;
    private String firmwareVersion;
    /**
     * online and bindable stay false until a setter changes them.
     */
    private boolean online;
    private String productName;
    private String displayName;
    private uSDKDeviceTypeConst deviceType = uSDKDeviceTypeConst.UNKNOWN;
    /**
     * Stored as given with no range check; it stays 0 until set.
     */
    private int signalStrength;
    private boolean bindable;

    public DiscoveredDevice(String deviceId, String macAddress, String ipAddress) {
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDisplayName() {
        // Falls back to productName when no display name is set, and returns null if both are
        // null. Example: with product "X" and no display name, it returns "X".
        return displayName != null ? displayName : productName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public uSDKDeviceTypeConst getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(uSDKDeviceTypeConst deviceType) {
        // A null type becomes UNKNOWN, so getDeviceType never returns null.
        this.deviceType = deviceType == null ? uSDKDeviceTypeConst.UNKNOWN : deviceType;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public boolean isBindable() {
        return bindable;
    }

    public void setBindable(boolean bindable) {
        this.bindable = bindable;
    }
}
