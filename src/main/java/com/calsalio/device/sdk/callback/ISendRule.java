package com.calsalio.device.sdk.callback;

/**
 * Sends data by a rule (e.g. throttled); the listener hears the outcome.
 */
public interface ISendRule {
    void onSendData(Object data, OnSendListener listener);
}
