package com.calrovia.ble.bean.constant;

/**
 * VibrationMode: each constant carries the code the device protocol uses for it.
 */
public enum VibrationMode {
    CONTINUOUS_VIBRATION(0),
    INTERMITTENT_VIBRATION1(1),
    INTERMITTENT_VIBRATION2(2),
    NO_VIBRATION(3);

    private final int value;

    VibrationMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static VibrationMode getValue(int value) {
        for (VibrationMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
