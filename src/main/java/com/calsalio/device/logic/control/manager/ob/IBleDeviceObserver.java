package com.calsalio.device.logic.control.manager.ob;

/**
 * Watches one BLE device (by MAC): connection, readiness, received data, battery and errors.
 */
public interface IBleDeviceObserver {
    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean connected, String macAddress);

    void onDeviceReady(String macAddress);

    void onDeviceReconnect(String macAddress);

    void onReceive(int cmd, byte[] data, String json);

    void onPower(int power);

    void onDeviceError(String errJson);
}
