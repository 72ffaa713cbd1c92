package com.calrovia.ble.bean.constant;

/**
 * HourSystem: each constant carries the code the device protocol uses for it.
 */
public enum HourSystem {
    HOUR_24(0),
    HOUR_12(1);

    private final int value;

    HourSystem(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static HourSystem getValue(int value) {
        for (HourSystem item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
