package com.calsalio.device.sdk.callback;

/**
 * Told when the device was unbound or unshared from the detail screen.
 */
public interface IDetailUnBindEvent {
    void onEvent(String deviceId);
}
