package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

/**
 * Tells a request's callback that the request was refused (FAILURE, no result).
 */
class FailureNotifier<T> implements Runnable {
    private final OnBleRequestCallback<T> callback;

    FailureNotifier(OnBleRequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(OnBleRequestCallback.FAILURE, null);
        }
    }
}
