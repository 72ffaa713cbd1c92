package com.xtremeprog.sdk.ble;

import java.util.UUID;

/**
 * Stand-in for the xtremeprog BLE SDK with the body-scale codec (com.xtremeprog.sdk.ble, a vendor jar no registry serves): a GATT characteristic of a connected device.
 */
public class BleGattCharacteristic {

    private final UUID uuid;
    private final int properties;
    private byte[] value;

    public BleGattCharacteristic(UUID uuid, int properties) {
        this.uuid = uuid;
        this.properties = properties;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperties() {
        return properties;
    }

    public boolean setValue(byte[] value) {
        this.value = value;
        return true;
    }

    public byte[] getValue() {
        return value;
    }
}
