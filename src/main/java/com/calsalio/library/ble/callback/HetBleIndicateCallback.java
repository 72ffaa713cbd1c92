/*
 * Indicate callbacks: a start signal, an error exception, and each received byte array.
 */
package com.calsalio.library.ble.callback;

public interface HetBleIndicateCallback {



    void onIndicateStart();
    void onIndicateError(Exception exception);
    void onIndicate(byte[] data);
}
