package com.calrovia.ble.bean.constant;

/**
 * LengthUnit: each constant carries the code the device protocol uses for it.
 */
public enum LengthUnit {
    KILOMETER(0),
    MILE(1);

    private final int value;

    LengthUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LengthUnit getValue(int value) {
        for (LengthUnit item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
