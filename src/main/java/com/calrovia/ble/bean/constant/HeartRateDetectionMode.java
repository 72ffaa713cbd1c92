package com.calrovia.ble.bean.constant;

/**
 * HeartRateDetectionMode: each constant carries the code the device protocol uses for it.
 */
public enum HeartRateDetectionMode {
    TURN_OFF(0),
    TURN_ON(1),
    INTELLIGENT(2);

    private final int value;

    HeartRateDetectionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static HeartRateDetectionMode getValue(int value) {
        for (HeartRateDetectionMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
