/*
 * Exception of kind OTHER_ERR whose message is the caller's own description.
 */
package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

/**
 * 其他异常
 */
public class OtherException extends BleException {
    public OtherException(String description) {
        super(BleExceptionType.OTHER_ERR, description);
    }
}
