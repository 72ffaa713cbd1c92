/*
 * RSSI callbacks: the signal value on success, or an exception on error.
 */
package com.calsalio.library.ble.callback;


public interface HetBleRssiCallback {
    void onRssiError(Exception exception);

    void onRssi(int rssi);
}
