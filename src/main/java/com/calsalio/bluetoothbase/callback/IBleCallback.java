package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Result of one BLE operation (read, write, notification, descriptor write). The int is the GATT
 * status of the operation, 0 for success and for notifications.
 */
public interface IBleCallback<T> {
    void onSuccess(T data, int type);

    void onFailure(BleException exception);
}
