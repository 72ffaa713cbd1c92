package com.calrovia.ble.protocol.worker.pedometer;

/**
 * A device worker whose device takes the phone's GPS state.
 */
public interface GpsCharacteristic {
}
