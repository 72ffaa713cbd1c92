package com.calrovia.ble.bean.constant;

/**
 * ProtocolType: each constant carries the code the device protocol uses for it.
 */
public enum ProtocolType {
    UNKNOWN(0),
    A2(1),
    A3(2),
    A5(3),
    A6(4);

    private final int value;

    ProtocolType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ProtocolType getValue(int value) {
        for (ProtocolType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
