package com.calrovia.ble.bean.constant;

/**
 * PedometerWearingStyles: each constant carries the code the device protocol uses for it.
 */
public enum PedometerWearingStyles {
    LEFT(0),
    RIGHT(1);

    private final int value;

    PedometerWearingStyles(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PedometerWearingStyles getValue(int value) {
        for (PedometerWearingStyles item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
