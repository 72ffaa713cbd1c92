package com.calsalio.device.sdk.callback;

/**
 * Gets the device detail the detail screen last fetched when it closes.
 */
public interface IDetailCallback {
    void onResult(Object deviceDetail);
}
