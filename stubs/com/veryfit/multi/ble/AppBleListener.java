package com.veryfit.multi.ble;

import android.bluetooth.BluetoothGatt;

/**
 * Stand-in for the IDO wristband SDK's (com.veryfit, a vendor aar no registry serves) connection listener.
 */
public interface AppBleListener {

    void onBLEConnected(BluetoothGatt gatt);

    void onBLEDisConnected(String address);
}
