package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * A GATT read, write or descriptor write ended with a failure status, given in the description.
 */
public class GattException extends BleException {
    public GattException(int gattStatus) {
        super(BleExceptionCode.GATT_ERR, "Gatt Exception Occurred! status " + gattStatus);
    }
}
