package com.calsalio.bluetoothoperate.callback;

/**
 * Progress and outcome of a transfer from the device (history records).
 */
public interface IHistoryCallback {
    void onSuccess(byte[] result);

    void onFailure(String msg);

    void onProgress(int percent);
}
