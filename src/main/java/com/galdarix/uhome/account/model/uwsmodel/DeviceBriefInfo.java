/*
 * Summarises a device as an id, name, type, Wi-Fi module type and online flag, each mapped to a
 * JSON key of the same name. ShareDevice nests it under devInfo.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JsonField;

public class DeviceBriefInfo {

    @JsonField(name = "deviceId")
    private String deviceId;   //     device id

    @JsonField(name = "deviceName")
    private String deviceName;  //   device name

    @JsonField(name = "deviceType")
    private String deviceType;  //    device type

    @JsonField(name = "wifiType")
    private String wifiType;    //     wifi module type

    /**
     * Starts as false rather than null, so the device reads as offline until the flag is set.
     * setOnline(null) can still store null, and getOnline then returns null, which fails if
     * unboxed.
     */
    @JsonField(name = "online")
    private Boolean online = false;   //     online or not

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }
}
