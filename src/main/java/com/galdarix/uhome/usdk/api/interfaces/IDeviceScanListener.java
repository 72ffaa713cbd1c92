package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.ConfigurableDevice;

/**
 * Scan callbacks that receive each device as a ConfigurableDevice wrapper.
 */
public interface IDeviceScanListener {
    /**
     * Device discovered
     * @param configurableDevice device
     */
    void onDeviceFound(ConfigurableDevice configurableDevice);

    /**
     * Device lost
     * @param configurableDevice device
     */
    void onDeviceLost(ConfigurableDevice configurableDevice);
}
