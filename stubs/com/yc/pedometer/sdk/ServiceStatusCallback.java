package com.yc.pedometer.sdk;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): the BLE service's state (39: service started).
 */
public interface ServiceStatusCallback {

    int SERVICE_STARTED = 39;

    void OnServiceStatuslt(int status);
}
