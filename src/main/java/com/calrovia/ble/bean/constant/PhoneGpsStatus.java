package com.calrovia.ble.bean.constant;

/**
 * PhoneGpsStatus: each constant carries the code the device protocol uses for it.
 */
public enum PhoneGpsStatus {
    Unavailable(0),
    PositioningFailure(1),
    Available(2);

    private final int value;

    PhoneGpsStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PhoneGpsStatus getValue(int value) {
        for (PhoneGpsStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
