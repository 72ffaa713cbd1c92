package com.calrovia.ble.bean.constant;

/**
 * PedometerScreenMode: each constant carries the code the device protocol uses for it.
 */
public enum PedometerScreenMode {
    HORIZONTAL(0),
    VERTICAL(1);

    private final int value;

    PedometerScreenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PedometerScreenMode getValue(int value) {
        for (PedometerScreenMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
