/*
 * Callback pair that is told when Bluetooth is turned on or off.
 */
package com.calsalio.bind.ble.ui;

/**
 * 蓝牙状态改变监听
 */

public interface OnBluetoothStateListener {

    void onBluetoothEnabled();
    void onBluetoothDisabled();
}
