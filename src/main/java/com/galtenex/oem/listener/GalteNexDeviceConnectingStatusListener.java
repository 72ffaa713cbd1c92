/*
 * Callback for the connection task: a found device id, or a failed connection.
 */
package com.galtenex.oem.listener;

public interface GalteNexDeviceConnectingStatusListener {
    void onDeviceFound(String deviceId);
    void onConnectFailed();
}
