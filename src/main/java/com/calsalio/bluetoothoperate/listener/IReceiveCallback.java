package com.calsalio.bluetoothoperate.listener;

/**
 * Receives what a device sends on its own (replies, reports, history packets).
 */
public interface IReceiveCallback<T> {
    void onReceive(T data, int type);

    void onReceiveFail(String msg, int code);
}
