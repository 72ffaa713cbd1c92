package com.calsalio.device.logic.control.callback;

/**
 * Converts between a device's JSON and what it sends and takes.
 */
public interface IDataConverter {
    /** a JSON command into the bytes (or other payload) the device takes */
    Object convertToBytes(String json);

    /** the data of a command the device sent into JSON */
    String convertToJson(int cmd, byte[] data);
}
