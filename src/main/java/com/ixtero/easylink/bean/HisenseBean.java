package com.ixtero.easylink.bean;

import java.io.Serializable;

/**
 * A configured Hisense device as the bind needs it: its appliance type (HType), the Wi-Fi module's id and the
 * device id (the scanned code).
 */
public class HisenseBean implements Serializable {
    private String hType;
    private String wifiId;
    private String deviceId;

    public String getHType() {
        return hType;
    }

    public void setHType(String hType) {
        this.hType = hType;
    }

    public String getWifiId() {
        return wifiId;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
