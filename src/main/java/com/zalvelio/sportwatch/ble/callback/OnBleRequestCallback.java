/*
 * Delivers a typed result with SUCCESS, FAILURE or TIMEOUT as its code.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface OnBleRequestCallback<T> {
    int SUCCESS = 0;
    int FAILURE = -1;
    int TIMEOUT = -2;

    void onResult(int errorCode, T resultObj);
}
