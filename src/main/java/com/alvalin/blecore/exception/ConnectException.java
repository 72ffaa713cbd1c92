/*
 * Connection error whose kind is fixed to CONNECT_ERR with a set message; it keeps the raw GATT
 * status code that the caller passes in.
 */
package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

/**
 * gatt连接时的异常
 */
public class ConnectException extends BleException {

    private int gattStatus;

    public ConnectException(int gattStatus) {
        super(BleExceptionType.CONNECT_ERR, "Connect Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    public ConnectException setGattStatus(int gattStatus) {
        this.gattStatus = gattStatus;
        return this;
    }

    @Override
    public String toString() {
        // Own status first, then the base text, e.g. ConnectException{gattStatus=5}
        // BleException{mCode=..., mDescription='...'}.
        return "ConnectException{" +
                "gattStatus=" + gattStatus +
                "} " + super.toString();
    }
}
