package com.hcoor.sdk.bt;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the Hcoor body-scale SDK (com.hcoor.sdk, a vendor aar no registry serves): the scanner's callback.
 */
public interface InnerScanListener {

    void scanStart();

    void scanDevice(BluetoothDevice device);

    void scanFinished(BluetoothDevice device);
}
