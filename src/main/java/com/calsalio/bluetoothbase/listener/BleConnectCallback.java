package com.calsalio.bluetoothbase.listener;

/**
 * The connection callback under its older package name.
 */
public interface BleConnectCallback extends com.calsalio.bluetoothbase.callback.BleConnectCallback {
}
