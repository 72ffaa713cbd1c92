package com.calsalio.bluetoothbase.callback;

/**
 * Every state change of a managed device: the same contract as IDeviceConnectCallback.
 */
public interface BleStateCallback extends IDeviceConnectCallback {
}
