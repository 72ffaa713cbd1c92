package com.calrovia.ble.bean.constant;

/**
 * PedometerWeatherState: each constant carries the code the device protocol uses for it.
 */
public enum PedometerWeatherState {
    SUNNY(0),
    CLOUDY(1),
    RAINY(2),
    SNOWY(3);

    private final int value;

    PedometerWeatherState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PedometerWeatherState getValue(int value) {
        for (PedometerWeatherState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
