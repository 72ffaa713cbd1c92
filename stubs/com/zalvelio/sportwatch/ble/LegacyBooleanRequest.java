package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.util.CallbackExecutor;

/**
 * Stand-in for the sport-watch SDK's deprecated LegacyBooleanRequest (absent; which command it sent is not known): made, it
 * answers its callback FAILURE on the main thread.
 */
class LegacyBooleanRequest {
    LegacyBooleanRequest(final OnBleRequestCallback<Boolean> callback) {
        if (callback != null) {
            CallbackExecutor.getInstance().execute(() -> callback.onResult(OnBleRequestCallback.FAILURE, null));
        }
    }
}
