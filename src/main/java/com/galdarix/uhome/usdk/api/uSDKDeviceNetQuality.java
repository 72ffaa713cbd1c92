package com.galdarix.uhome.usdk.api;

/**
 * Quality of a device's Wi-Fi link.
 */
public enum uSDKDeviceNetQuality {
    UNKNOWN,
    POOR,
    NORMAL,
    GOOD,
    EXCELLENT
}
