package com.calsalio.bluetoothoperate.proxy;

/**
 * Progress and outcome of a history download (HetHistoryProxy).
 */
public interface IHetHistoryListener {
    /** all records, or null when the device has none */
    void onHistoryData(byte[] data);

    void onHistoryProgress(int percent);

    void onHistoryFail(String msg);
}
