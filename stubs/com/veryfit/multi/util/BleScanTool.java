package com.veryfit.multi.util;

import com.veryfit.multi.entity.BleDevice;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): the scan listener.
 */
public class BleScanTool {

    public interface ScanDeviceListener {
        void onFind(BleDevice device);

        void onFinish();
    }
}
