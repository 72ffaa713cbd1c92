package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.util.CallbackExecutor;

/**
 * Stand-in for the sport-watch SDK's deprecated SecondLegacyBooleanRequest (absent; which command it sent is not known): made, it
 * answers its callback FAILURE on the main thread.
 */
class SecondLegacyBooleanRequest {
    SecondLegacyBooleanRequest(final OnBleRequestCallback<Boolean> callback) {
        if (callback != null) {
            CallbackExecutor.getInstance().execute(() -> callback.onResult(OnBleRequestCallback.FAILURE, null));
        }
    }
}
