package com.calsalio.bluetoothbase.common;

/**
 * Scan and connection state of a BLE link.
 */
public enum State {
    SCAN_PROCESS,
    SCAN_SUCCESS,
    SCAN_TIMEOUT,
    CONNECT_PROCESS,
    CONNECT_SUCCESS,
    CONNECT_FAILURE,
    CONNECT_TIMEOUT,
    DISCONNECT
}
