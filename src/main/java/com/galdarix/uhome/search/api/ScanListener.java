package com.galdarix.uhome.search.api;

/**
 * Told when the search finds a configurable device and when one is gone (with the core's reason).
 */
public interface ScanListener {
    void onDeviceFound(ScannedDeviceInfo deviceInfo);

    void onDeviceLost(ScannedDeviceInfo deviceInfo, int reason);
}
