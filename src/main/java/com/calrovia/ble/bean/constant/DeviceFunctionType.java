package com.calrovia.ble.bean.constant;

/**
 * DeviceFunctionType: each constant carries the code the device protocol uses for it.
 */
public enum DeviceFunctionType {
    LIFT_WRIST_POWER_SWITCH(0),
    HEART_RATE_SWITCH(1),
    SLEEP_MONITOR_SWITCH(2);

    private final int value;

    DeviceFunctionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DeviceFunctionType getValue(int value) {
        for (DeviceFunctionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
