package com.galdarix.uhome.usdk.api;

/**
 * Connection state of a device.
 */
public enum uSDKDeviceStatusConst {
    STATUS_UNCONNECT,
    STATUS_OFFLINE,
    STATUS_CONNECTING,
    STATUS_CONNECTED,
    STATUS_READY;

    /** The state named by the core ("ready", "offline", ...); STATUS_UNCONNECT when unknown. */
    public static uSDKDeviceStatusConst fromName(String name) {
        if (name != null) {
            for (uSDKDeviceStatusConst status : values()) {
                if (status.name().equalsIgnoreCase("STATUS_" + name) || status.name().equalsIgnoreCase(name)) {
                    return status;
                }
            }
        }
        return STATUS_UNCONNECT;
    }
}
