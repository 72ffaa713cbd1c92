package com.calrovia.ble.bean.constant;

/**
 * DeviceConfigInfoType: each constant carries the code the device protocol uses for it.
 */
public enum DeviceConfigInfoType {
    UNKNOWN(0),
    HEART_RATE(1),
    SCREEN(2),
    LANGUAGE(3);

    private final int value;

    DeviceConfigInfoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DeviceConfigInfoType getValue(int value) {
        for (DeviceConfigInfoType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
