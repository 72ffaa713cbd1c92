/*
 * Bind callbacks: integer status updates, a final status with a message, arbitrary data, and
 * progress as total and current time.
 */
package com.calsalio.library.bind.sdk.inter;

public interface OnBindListener {

    void onStatus(int status);

    void onResult(int status, String msg);

    void onData(Object object);

    void onProgress(float totalTime, float currentTime);

}
