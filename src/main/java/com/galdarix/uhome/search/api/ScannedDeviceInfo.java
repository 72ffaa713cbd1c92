package com.galdarix.uhome.search.api;

import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.io.Serializable;

/**
 * A device found by the search that can still be configured: found over Wi-Fi (device id and
 * Wi-Fi MAC) or over BLE (BLE MAC and name), with its kind and how it is configured.
 */
public class ScannedDeviceInfo implements Serializable {
    private String devId;
    private String wifiMac;
    private String bleMac;
    private String bleName;
    private uSDKDeviceTypeConst type = uSDKDeviceTypeConst.UNKNOWN;
    private int middleType;
    private int configType;
    private boolean deviceBind;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public uSDKDeviceTypeConst getType() {
        return type;
    }

    public void setType(uSDKDeviceTypeConst type) {
        this.type = type == null ? uSDKDeviceTypeConst.UNKNOWN : type;
    }

    public int getMiddleType() {
        return middleType;
    }

    public void setMiddleType(int middleType) {
        this.middleType = middleType;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    /** Whether the device binds itself to the account (rather than the phone binding it). */
    public boolean isDeviceBind() {
        return deviceBind;
    }

    public void setDeviceBind(boolean deviceBind) {
        this.deviceBind = deviceBind;
    }

    /** The key the search keeps the device under: its device id, else its BLE MAC. */
    public String getKey() {
        return devId != null ? devId : bleMac;
    }

    @Override
    public String toString() {
        return "ScannedDeviceInfo{devId=" + devId + ", wifiMac=" + wifiMac + ", bleMac=" + bleMac
                + ", bleName=" + bleName + ", type=" + type + "}";
    }
}
