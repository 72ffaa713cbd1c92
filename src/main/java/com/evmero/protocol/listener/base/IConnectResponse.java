package com.evmero.protocol.listener.base;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Result of a connect: code 0 is connected, with the services found; isOadModel tells whether the
 * band is in firmware-update mode.
 */
public interface IConnectResponse {
    void connectState(int code, BleGattProfile profile, boolean isOadModel);
}
