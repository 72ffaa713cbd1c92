/*
 * Holds the fixed UUIDs that the BLE service uses to pick out services, match incoming
 * characteristic values and switch notifications on or off. Each one is the 128-bit Bluetooth base
 * UUID with a different 16-bit value at the front.
 */
package com.cynenix.micms.connection.filters;

import java.util.UUID;

public class UuidAndBroadcastFilter {
    // Services
    public static final UUID ecgServiceUuid = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb");
    public static final UUID batteryServiceUuid = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID deviceInfoServiceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    // ecg characteristics
    public static final UUID ecgDataUuid = UUID.fromString("0000ffa3-0000-1000-8000-00805f9b34fb");
    public static final UUID stepDataUuid = UUID.fromString("0000ffa2-0000-1000-8000-00805f9b34fb");
    /**
     * Values that arrive on this characteristic are not parsed: BluetoothLeService sends the raw
     * bytes on unchanged in a broadcast.
     */
    public static final UUID commandDataUuid = UUID.fromString("0000ffa1-0000-1000-8000-00805f9b34fb");

    // battery characteristics
    public static final UUID batteryLevelUuid = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    // device info characteristics
    public static final UUID manufacturerNameUuid = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID serialNumberUuid = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID hardwareRevisionUuid = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID firmwareRevisionUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /* descriptor */
    public static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
