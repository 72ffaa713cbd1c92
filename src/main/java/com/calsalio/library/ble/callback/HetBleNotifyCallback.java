/*
 * Notify callbacks: a start signal, an error exception, and each received byte array.
 */
package com.calsalio.library.ble.callback;

public interface HetBleNotifyCallback {
    void onNotifyStart();
    void onNotifyError(Exception filed);

    void onNotify(byte[] data);
}
