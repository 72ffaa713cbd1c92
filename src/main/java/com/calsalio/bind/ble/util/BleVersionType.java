package com.calsalio.bind.ble.util;

/**
 * Which firmware a version reported to the cloud belongs to; its ordinal is the request's versionType.
 */
public enum BleVersionType {
    MODULE, MCU, BLE
}
