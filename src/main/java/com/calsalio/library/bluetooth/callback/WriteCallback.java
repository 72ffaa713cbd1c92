package com.calsalio.library.bluetooth.callback;

/**
 * Supplies the bytes of a write when the manager asks for them, and hears how the write ended.
 */
public interface WriteCallback {

    byte[] getWriteData();

    void onWriteSuccess(byte[] data);

    void onWriteFailed(Exception exception);
}
