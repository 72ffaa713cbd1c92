/*
 * Holds an error kind from BleExceptionType and a text description, and is the base for the
 * connect and GATT error types; each setter returns the same object, so calls can be chained.
 */
package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

/**
 * ble的异常基类
 */
public class BleException {
    private BleExceptionType code;
    private String description;

    public BleException(BleExceptionType code, String description) {
        this.code = code;
        this.description = description;
    }

    public BleExceptionType getCode() {
        return code;
    }

    public BleException setCode(BleExceptionType code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public String toString() {
        // Prints the fields under the labels mCode and mDescription, and subclasses append this
        // text after their own fields.
        return "BleException{" +
                "mCode=" + code +
                ", mDescription='" + description + '\'' +
                '}';
    }
}
