/*
 * GATT operation error whose kind is fixed to GATT_ERR with a set message; it keeps the raw status
 * code given to the constructor.
 */
package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

/**
 * Gatt出错的异常
 */
public class GattException extends BleException {

    private int gattStatus;

    public GattException(int gattStatus) {
        super(BleExceptionType.GATT_ERR, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    public GattException setGattStatus(int gattStatus) {
        this.gattStatus = gattStatus;
        return this;
    }

    @Override
    public String toString() {
        // Unlike ConnectException, no space separates the closing brace from the base text that
        // follows.
        return "GattException{" +
                "gattStatus=" + gattStatus + "}"
                + super.toString();

    }
}
