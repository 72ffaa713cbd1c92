package com.calrovia.ble.bean.constant;

/**
 * CallerServiceState: each constant carries the code the device protocol uses for it.
 */
public enum CallerServiceState {
    UNAVAILABLE(0),
    AVAILABLE(1);

    private final int value;

    CallerServiceState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CallerServiceState getValue(int value) {
        for (CallerServiceState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
