package com.evmero.protocol.listener.base;

/**
 * Tells when the phone's Bluetooth is switched on or off.
 */
public interface IABluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
