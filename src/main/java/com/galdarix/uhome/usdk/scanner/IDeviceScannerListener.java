package com.galdarix.uhome.usdk.scanner;

/**
 * Receives devices from DeviceScanner as they are found and lost, each wrapped as a
 * ConfigurableDevice.
 */
public interface IDeviceScannerListener {

    void onDeviceFound(ConfigurableDevice device);

    void onDeviceLost(ConfigurableDevice device);

}
