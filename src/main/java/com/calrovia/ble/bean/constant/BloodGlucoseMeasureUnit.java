package com.calrovia.ble.bean.constant;

/**
 * BloodGlucoseMeasureUnit: each constant carries the code the device protocol uses for it.
 */
public enum BloodGlucoseMeasureUnit {
    MMOL_PER_L(0),
    KG_PER_L(1);

    private final int value;

    BloodGlucoseMeasureUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BloodGlucoseMeasureUnit getValue(int value) {
        for (BloodGlucoseMeasureUnit item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
