package com.calrovia.ble.bean.constant;

/**
 * OperationCommand: each constant carries the code the device protocol uses for it.
 */
public enum OperationCommand {
    START(0),
    STOP(1);

    private final int value;

    OperationCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OperationCommand getValue(int value) {
        for (OperationCommand item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
