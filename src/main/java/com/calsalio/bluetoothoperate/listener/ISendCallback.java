package com.calsalio.bluetoothoperate.listener;

/**
 * Result of a command sent to a device.
 */
public interface ISendCallback<T> {
    void onSendSuccess(T data, int code);

    void onSendFail(String msg, int code);
}
