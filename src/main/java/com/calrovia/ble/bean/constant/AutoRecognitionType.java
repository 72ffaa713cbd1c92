package com.calrovia.ble.bean.constant;

/**
 * AutoRecognitionType: each constant carries the code the device protocol uses for it.
 */
public enum AutoRecognitionType {
    WALKING(0),
    RUNNING(1),
    CYCLING(2),
    SWIMMING(3);

    private final int value;

    AutoRecognitionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AutoRecognitionType getValue(int value) {
        for (AutoRecognitionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
