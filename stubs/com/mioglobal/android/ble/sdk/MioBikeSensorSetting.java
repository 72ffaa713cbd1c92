package com.mioglobal.android.ble.sdk;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): a paired bike sensor's setting.
 */
public class MioBikeSensorSetting {

    public int sensorID;
    public float wheelSize;
}
