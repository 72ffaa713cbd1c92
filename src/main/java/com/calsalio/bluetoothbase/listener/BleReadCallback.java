package com.calsalio.bluetoothbase.listener;

/**
 * The read callback under its older package name.
 */
public interface BleReadCallback<T> extends com.calsalio.bluetoothbase.callback.BleReadCallback<T> {
}
