package com.pelrerex.sdk.core.heartbreath.domain;

/** What a RestOn login gives back: the device id and its hardware version (letter and number, e.g. "A3"). */
public class LoginBean {
    private String deviceId;
    private String hardwareVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
}
