package com.calsalio.bluetoothbase.callback;

/**
 * Callback of a read or of a command answered by the device: the same contract as IBleCallback.
 */
public interface BleReadCallback<T> extends IBleCallback<T> {
}
