/*
 * Callbacks tracing one BLE connection: connecting, connected with code and GATT profile, failed,
 * disconnected.
 */
package com.meltezo.quaridor.interFace;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface IBleConnectStatusListener {
    void onConnecting();

    void onConnected(int code, BleGattProfile profile, String message);

    void onConnectFailed(String message);

    void onDisconnected();

}
