package com.calrovia.ble.bean.constant;

/**
 * PedometerEncourageType: each constant carries the code the device protocol uses for it.
 */
public enum PedometerEncourageType {
    STEP(0),
    CALORIES(1),
    DISTANCE(2);

    private final int value;

    PedometerEncourageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PedometerEncourageType getValue(int value) {
        for (PedometerEncourageType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
