package com.alvalin.blecore.common;

/**
 * Kinds of BLE failure carried by BleException.
 */
public enum BleExceptionType {
    CONNECT_ERR,
    GATT_ERR,
    TIMEOUT,
    INITIATED_ERR,
    OTHER_ERR
}
