/*
 * Mutable holder for one switchable device: three strings with getters and setters and no
 * validation, so any of them may be null or empty.
 */
package com.calsalio.slznapp.model.myhome;

import java.io.Serializable;

/** A device offered to switch to (adapter/myhome SwitchDeviceAdapter): its id, name and icon address. */
public class SwitchDeviceBean implements Serializable {
    private String deviceId;
    private String deviceName;
    /**
     * The icon is an address string for the caller to load, not a resource id.
     */
    private String deviceIcon;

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

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }
}
