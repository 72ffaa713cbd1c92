package com.alvalin.blecore.scan;

import com.alvalin.blecore.model.BluetoothLeDevice;
import com.alvalin.blecore.model.BluetoothLeDeviceStore;

public interface IScanCallback {
    void onScanEmpty();

    void onDeviceFound(BluetoothLeDevice device);

    void onScanComplete(BluetoothLeDeviceStore deviceStore);
}
