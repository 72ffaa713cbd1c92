package com.evmero.protocol.listener.base;

/**
 * Tells of each connect status change of one band (BluetoothKit codes: 16 connected, 32
 * disconnected).
 */
public interface IABleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
