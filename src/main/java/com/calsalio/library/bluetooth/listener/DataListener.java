package com.calsalio.library.bluetooth.listener;

/**
 * T is the device type that the data came from.
 */
public interface DataListener<T> {

    void onData(T device, byte[] data);
}
