/*
 * Events a GattConnection reports to its owner, which is GattDevice; each call mirrors one
 * connection event, such as closing with a reason code.
 */
package com.alvalin.blecore.gatt;

import java.util.UUID;

/** What a GattConnection reports to its owner. */
interface GattListener {
    void onDisconnecting();

    void onClosed(int reason);

    void onMtuChanged(int mtu, int status);

    void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value);

    void onServicesDiscovered();

    void onConnectionStateChanged(int newState, int status);
}
