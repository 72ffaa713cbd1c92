/*
 * Numeric BLE error codes: timeout 1000, failure 1001, disconnection 1002.
 */
package com.alvalin.blecore.common;

public class BleExceptionCode {
    public static int errorTimeout = 1000;
    public static int errorFailed = 1001;
    public static int errorDisconnected = 1002;
}
