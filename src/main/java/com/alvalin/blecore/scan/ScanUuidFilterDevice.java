/*
 * Accepts a device only if one of the UUIDs returned by its BluetoothDevice's getUuids equals the
 * configured UUID. With no UUID set, or none returned, every device is rejected.
 */
package com.alvalin.blecore.scan;

import android.os.ParcelUuid;

import com.alvalin.blecore.model.BluetoothLeDevice;

import java.util.UUID;

public class ScanUuidFilterDevice extends ScanBase {


    private UUID uuid;

    public ScanUuidFilterDevice(IScanCallback callback) {
        super(callback);
    }


    public ScanUuidFilterDevice setUuidString(String uuid) {
        // UUID.fromString throws IllegalArgumentException on malformed text, which leaves the
        // previous UUID in place.
        this.uuid = UUID.fromString(uuid);
        return this;
    }

    public ScanUuidFilterDevice setUuid(UUID uuid) {
        this.uuid = uuid;
        return this;
    }

    @Override
    public BluetoothLeDevice filter(BluetoothLeDevice device) {
        if (device != null && device.getDevice() != null && device.getDevice().getUuids() != null && device.getDevice().getUuids().length > 0) {
            for (ParcelUuid puuid : device.getDevice().getUuids()) {
                if (uuid != null && uuid.equals(puuid.getUuid())) {
                    return device;
                }
            }
        }
        return null;
    }
}
