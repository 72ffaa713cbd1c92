/*
 * Receives the Throwable when a QR scan fails.
 */
package com.calsalio.bind.sdk.qrcode.callback;

public interface OnScanErrorCallback {
    void onScanError(Throwable throwable);
}
