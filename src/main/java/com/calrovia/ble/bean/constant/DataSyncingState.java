package com.calrovia.ble.bean.constant;

/**
 * DataSyncingState: each constant carries the code the device protocol uses for it.
 */
public enum DataSyncingState {
    STOP(0),
    SYNCING(1),
    DONE(2);

    private final int value;

    DataSyncingState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DataSyncingState getValue(int value) {
        for (DataSyncingState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
