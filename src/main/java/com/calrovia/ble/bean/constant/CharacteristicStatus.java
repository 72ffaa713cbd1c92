package com.calrovia.ble.bean.constant;

/**
 * CharacteristicStatus: each constant carries the code the device protocol uses for it.
 */
public enum CharacteristicStatus {
    READ_DONE(0),
    ENABLE_DONE(1),
    DISABLE_DONE(2);

    private final int value;

    CharacteristicStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CharacteristicStatus getValue(int value) {
        for (CharacteristicStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
