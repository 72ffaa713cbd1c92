package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * The connection failed or dropped before the services were discovered; the GATT status is in the
 * description.
 */
public class ConnectException extends BleException {
    public ConnectException(int gattStatus) {
        super(BleExceptionCode.CONNECT_ERR, "Connect Exception Occurred! status " + gattStatus);
    }
}
