package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

/**
 * 初始化异常: the adapter or the connection could not be set up.
 */
public class InitiatedException extends BleException {
    public InitiatedException() {
        super(BleExceptionType.INITIATED_ERR, "Initiated Exception Occurred! ");
    }
}
