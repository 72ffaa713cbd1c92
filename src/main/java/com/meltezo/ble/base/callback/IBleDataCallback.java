package com.meltezo.ble.base.callback;

/**
 * Readings a brand manager hands to its converter. A brand implements the readings its devices
 * give; the others are ignored.
 */
public interface IBleDataCallback {
    default void onThermometerData(String value) {
    }

    default void onGlucoseData(String value) {
    }

    default void onBloodPressureData(String sp, String dp, String heartRate) {
    }
}
