package com.calsalio.bluetoothbase.callback;

/**
 * Connection callback as the control layer names it: the same contract as IConnectCallback.
 */
public interface BleConnectCallback extends IConnectCallback {
}
