package com.calrovia.ble.bean.constant;

/**
 * PhoneState: each constant carries the code the device protocol uses for it.
 */
public enum PhoneState {
    IDLE(0),
    RINGING(1),
    OFFHOOK(2);

    private final int value;

    PhoneState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PhoneState getValue(int value) {
        for (PhoneState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
