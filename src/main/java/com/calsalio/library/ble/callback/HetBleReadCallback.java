/*
 * Read callbacks: the bytes read on success, or an exception on error.
 */
package com.calsalio.library.ble.callback;

public interface HetBleReadCallback {
    void onReadError(Exception exception);

    void onRead(byte[] data);
}
