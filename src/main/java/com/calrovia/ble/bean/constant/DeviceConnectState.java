package com.calrovia.ble.bean.constant;

/**
 * DeviceConnectState: each constant carries the code the device protocol uses for it.
 */
public enum DeviceConnectState {
    UNKNOWN(0),
    CONNECTING(1),
    CONNECTED_SUCCESS(2),
    CONNECTED_FAILED(3),
    DISCONNECTED(4);

    private final int value;

    DeviceConnectState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DeviceConnectState getValue(int value) {
        for (DeviceConnectState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
