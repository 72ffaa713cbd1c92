package com.calsalio.hetbleotasdk.model;

/**
 * Stand-in for the HeT BLE OTA SDK's upgrade target (com.calsalio.hetbleotasdk, an obfuscated vendor jar no
 * registry serves): the board MCU firmware or the other (BLE chip) firmware.
 */
public enum OtaType {
    MCU,
    OTHER
}
