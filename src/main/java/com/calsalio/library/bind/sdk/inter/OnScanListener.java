/*
 * Scan callbacks: integer status updates, a final status with a message, arbitrary data, and
 * progress given as total and current time.
 */
package com.calsalio.library.bind.sdk.inter;

public interface OnScanListener {

    void onScanStatus(int status);

    void onScanResult(int status, String msg);

    void onScanData(Object object);

    void onScanProgress(float totalTime, float currentTime);

}
