package com.alvalin.blecore.scan;

import com.alvalin.blecore.model.BluetoothLeDevice;

public interface IScanFilter {
    /**
     * @param device
     * @return 1.return null ，this device will not be added
     * 2.else , this device will add
     */
    BluetoothLeDevice filter(BluetoothLeDevice device);
}
