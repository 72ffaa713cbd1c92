/*
 * Write callbacks: an error exception, or a status with a current count and the written bytes.
 */
package com.calsalio.library.ble.callback;

public interface HetBleWriteCallback {

    void onWriteError(Exception exception);
    void onWrite(int status, int current, byte[] data);
}
