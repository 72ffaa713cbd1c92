package com.calsalio.library.bluetooth.callback;

/**
 * Bytes that a device sends on a listened or notifying characteristic.
 */
public interface ResponseCallback {

    void onResponse(String serviceUuid, String characterUuid, byte[] data);

    void onResponseFailed(Exception exception);
}
