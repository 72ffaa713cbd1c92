package com.calsalio.hetbleotasdk.callback;

/**
 * Reports why a BLE OTA step could not be set up (missing service or characteristic).
 */
public interface ErrorCallback {
    void onError(String error);
}
