package com.veryfit.multi.util;

import android.bluetooth.BluetoothGatt;

import com.veryfit.multi.ble.AppBleListener;

/**
 * Stand-in for the IDO SDK's listener adapter: a listener overrides only the events it wants.
 */
public class BaseAppBleListener implements AppBleListener {

    @Override
    public void onBLEConnected(BluetoothGatt gatt) {
    }

    @Override
    public void onBLEDisConnected(String address) {
    }
}
