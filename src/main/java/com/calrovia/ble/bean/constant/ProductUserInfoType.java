package com.calrovia.ble.bean.constant;

/**
 * ProductUserInfoType: each constant carries the code the device protocol uses for it.
 */
public enum ProductUserInfoType {
    UNKNOWN(0),
    WEIGHT(1),
    PEDOMETER(2);

    private final int value;

    ProductUserInfoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ProductUserInfoType getValue(int value) {
        for (ProductUserInfoType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
