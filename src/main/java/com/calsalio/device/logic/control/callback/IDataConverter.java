package com.calsalio.device.logic.control.callback;

/**
 * Turns a JSON command into the bytes (or other payload) the device takes.
 */
public interface IDataConverter {
    Object convertToBytes(String json);
}
