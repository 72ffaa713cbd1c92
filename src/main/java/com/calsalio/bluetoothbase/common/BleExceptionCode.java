package com.calsalio.bluetoothbase.common;

/**
 * Kind of a BLE failure.
 */
public enum BleExceptionCode {
    TIMEOUT,
    CONNECT_ERR,
    GATT_ERR,
    INITIATED_ERR,
    OTHER_ERR
}
