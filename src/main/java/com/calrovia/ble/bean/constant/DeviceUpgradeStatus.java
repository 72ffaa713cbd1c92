package com.calrovia.ble.bean.constant;

/**
 * DeviceUpgradeStatus: each constant carries the code the device protocol uses for it.
 */
public enum DeviceUpgradeStatus {
    UPGRADING(0),
    UPGRADE_SUCCESS(1),
    UPGRADE_FAILURE(2);

    private final int value;

    DeviceUpgradeStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DeviceUpgradeStatus getValue(int value) {
        for (DeviceUpgradeStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
