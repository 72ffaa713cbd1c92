package com.calrovia.ble.bean.constant;

/**
 * DeviceLanguage: each constant carries the code the device protocol uses for it.
 */
public enum DeviceLanguage {
    CHINESE(0),
    ENGLISH(1);

    private final int value;

    DeviceLanguage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DeviceLanguage getValue(int value) {
        for (DeviceLanguage item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
