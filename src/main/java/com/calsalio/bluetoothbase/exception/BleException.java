package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * Base of the BLE failures. The tag carries the command the failure belongs to; setters return
 * this so a failure can be built and passed on in one expression.
 */
public class BleException extends Exception {
    private BleExceptionCode code;
    private String description;
    private Object tag;

    public BleException(BleExceptionCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public BleExceptionCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public BleException setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String getMessage() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
