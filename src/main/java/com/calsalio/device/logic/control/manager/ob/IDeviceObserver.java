package com.calsalio.device.logic.control.manager.ob;

/**
 * Watches one Wi-Fi device (by MAC) on the LAN: its online state and its config, run and error data.
 */
public interface IDeviceObserver {
    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean isOnline, String macAddress);

    void onConfigReceive(byte[] data, String json);

    void onRunReceive(byte[] data, String json);

    void onErrorReceive(byte[] data, String json);
}
