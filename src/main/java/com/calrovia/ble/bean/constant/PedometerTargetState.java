package com.calrovia.ble.bean.constant;

/**
 * PedometerTargetState: each constant carries the code the device protocol uses for it.
 */
public enum PedometerTargetState {
    STEP(0),
    CALORIES(1),
    DISTANCE(2);

    private final int value;

    PedometerTargetState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PedometerTargetState getValue(int value) {
        for (PedometerTargetState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
