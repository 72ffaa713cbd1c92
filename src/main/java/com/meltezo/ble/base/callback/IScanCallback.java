package com.meltezo.ble.base.callback;

import com.meltezo.ble.base.model.BleScanDevice;

/**
 * Scan results of a brand manager.
 */
public interface IScanCallback {
    void onDeviceFound(BleScanDevice device);

    void onScanFail(String msg);

    void scanTimeout();
}
