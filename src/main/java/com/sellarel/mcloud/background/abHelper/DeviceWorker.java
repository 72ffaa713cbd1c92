package com.sellarel.mcloud.background.abHelper;

import java.util.HashMap;

/**
 * What the measure service asks of the worker of the device it opened.
 */
public interface DeviceWorker {
    /** Opens the device named address (a Bluetooth address or name) known as id. */
    int init(String address, int id);

    /** Closes the device and frees what the worker holds. */
    int uninit();

    /** Drops the command code if it still waits to be sent or answered. */
    int cancel(int code);

    /** Sends the client's command code; params may carry the bytes under "data". */
    int sendCommand(int code, HashMap params);

    /** Passes the client's settings to the worker. */
    int setConfig(int code, HashMap config);
}
