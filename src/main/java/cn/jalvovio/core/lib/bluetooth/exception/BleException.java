package cn.jalvovio.core.lib.bluetooth.exception;

import java.io.Serializable;

/**
 * Base of the BLE errors handed to MMBleGattCallback.onError and the connector callbacks. It is a
 * value, not a Throwable: a code telling the kind and a description for logs and handlers.
 */
public abstract class BleException implements Serializable {
    public static final int ERROR_CODE_TIMEOUT = 1;
    public static final int ERROR_CODE_INITIAL = 101;
    public static final int ERROR_CODE_GATT = 201;
    public static final int ERROR_CODE_OTHER = 301;
    public static final int ERROR_CODE_CONNECT = 401;

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public BleException setCode(int code) {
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
        return getClass().getSimpleName() + "{code=" + code + ", description='" + description + "'}";
    }
}
