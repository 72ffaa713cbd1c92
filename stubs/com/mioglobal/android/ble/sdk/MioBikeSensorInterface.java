package com.mioglobal.android.ble.sdk;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): bike-sensor kinds.
 */
public interface MioBikeSensorInterface {

    enum VeloAppType { SPEED, CADENCE, SPEED_CADENCE, POWER }

    enum BikeNum { BIKE1, BIKE2, BIKE3, BIKE4 }
}
