package com.calsalio.bluetoothoperate.listener;

/**
 * The product's data model: turns a device payload of a kind into JSON and a JSON command into bytes.
 */
public interface IBleModelParse {
    String parseByteToJson(int type, byte[] data);

    byte[] parseJsonToByte(int type, String json);
}
