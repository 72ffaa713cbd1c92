package com.calsalio.bluetoothbase.callback.parser;

/**
 * Turns a frame received from the device into a command object.
 */
public interface Parser<T> {
    T parse(byte[] data);
}
