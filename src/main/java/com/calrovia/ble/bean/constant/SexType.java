package com.calrovia.ble.bean.constant;

/**
 * SexType: each constant carries the code the device protocol uses for it.
 */
public enum SexType {
    MALE(1),
    FEMALE(2);

    private final int value;

    SexType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SexType getValue(int value) {
        for (SexType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
