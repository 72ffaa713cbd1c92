package com.calsalio.hetbleotasdk.model;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the HeT BLE OTA SDK's upgrade settings (com.calsalio.hetbleotasdk, an obfuscated vendor jar no
 * registry serves): the device to upgrade (h) and the firmware file (f), kept as given.
 */
public class OtaConfig {
    BluetoothDevice device;
    String romPath;

    public OtaConfig h(BluetoothDevice device) {
        this.device = device;
        return this;
    }

    public OtaConfig f(String romPath) {
        this.romPath = romPath;
        return this;
    }
}
