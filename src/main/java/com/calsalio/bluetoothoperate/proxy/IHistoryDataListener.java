package com.calsalio.bluetoothoperate.proxy;

/**
 * Outcome of a history download (HistoryDataProxy).
 */
public interface IHistoryDataListener {
    /** all records, or null when the device has none */
    void onHistoryData(byte[] data);

    void onHistoryFail(String msg, int code);
}
