package com.pelrerex.sdk.core.sleepdot.domain;

/** What a SleepDot login gives back: the device id and its firmware version. */
public class LoginBean {
    private String deviceId;
    private String hardwareVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
}
