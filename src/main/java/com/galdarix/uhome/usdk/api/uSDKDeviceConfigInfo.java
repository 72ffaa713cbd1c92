package com.galdarix.uhome.usdk.api;

/**
 * What a device in soft-AP mode tells about itself before it is configured.
 */
public class uSDKDeviceConfigInfo {
    private final String deviceId;
    private final String typeId;
    private final String softwareVersion;

    public uSDKDeviceConfigInfo(String deviceId, String typeId, String softwareVersion) {
        this.deviceId = deviceId;
        this.typeId = typeId;
        this.softwareVersion = softwareVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
