/*
 * Passes received bytes to onBytes and reports a failure through onError.
 */
package com.calsalio.library.bluetooth.callback;

public interface ReceiveCallback {

    void onBytes(byte[] data);

    void onError(Exception ex);
}
