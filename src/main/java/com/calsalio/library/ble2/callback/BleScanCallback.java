/*
 * Scan callbacks: a start signal, each found T device, and an error message.
 */
package com.calsalio.library.ble2.callback;


public interface BleScanCallback<T> {
    void onScanStart();
    void onDevice(T t);

    void onScanError(String erroMsg);
}
