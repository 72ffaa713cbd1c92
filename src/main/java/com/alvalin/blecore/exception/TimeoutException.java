/*
 * Exception of kind TIMEOUT with a fixed message, which GattDevice.unbond uses as its text.
 */
package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

/**
 * 超时异常
 */
public class TimeoutException extends BleException {
    public TimeoutException() {
        super(BleExceptionType.TIMEOUT, "Timeout Exception Occurred! ");
    }
}
