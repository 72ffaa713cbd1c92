package com.calrovia.ble.bean.constant;

/**
 * DialPeaceStyle: each constant carries the code the device protocol uses for it.
 */
public enum DialPeaceStyle {
    DIAL_STYLE_1(0),
    DIAL_STYLE_2(1),
    DIAL_STYLE_3(2),
    DIAL_STYLE_4(3);

    private final int value;

    DialPeaceStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DialPeaceStyle getValue(int value) {
        for (DialPeaceStyle item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
