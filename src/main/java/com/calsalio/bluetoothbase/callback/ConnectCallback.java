package com.calsalio.bluetoothbase.callback;

/**
 * The connection stages a caller follows: the same contract as IConnectStatusCallback.
 */
public interface ConnectCallback extends IConnectStatusCallback {
}
