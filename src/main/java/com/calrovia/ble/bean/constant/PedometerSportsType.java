/*
 * Maps sport codes to constants both ways: getSportMode gives a constant's code, and getValue
 * scans the constants for a code.
 */
package com.calrovia.ble.bean.constant;

/**
 * PedometerSportsType: each constant carries the code the device protocol uses for it.
 */
public enum PedometerSportsType {
    UNKNOWN(0),
    RUNNING(1),
    BADMINTON(2),
    BASKETBALL(3),
    BODY_BUILDING(4),
    PING_PONG(5),
    VOLLEYBALL(6);

    private final int value;

    PedometerSportsType(int value) {
        this.value = value;
    }

    public int getSportMode() {
        return value;
    }

    public static PedometerSportsType getValue(int value) {
        for (PedometerSportsType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // A code with no constant gives null, not UNKNOWN.
        return null;
    }
}
