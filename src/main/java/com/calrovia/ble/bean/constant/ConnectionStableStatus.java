package com.calrovia.ble.bean.constant;

/**
 * ConnectionStableStatus: each constant carries the code the device protocol uses for it.
 */
public enum ConnectionStableStatus {
    UNSTABLE(0),
    STABLE(1);

    private final int value;

    ConnectionStableStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConnectionStableStatus getValue(int value) {
        for (ConnectionStableStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
