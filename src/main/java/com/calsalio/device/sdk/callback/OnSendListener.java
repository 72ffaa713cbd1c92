package com.calsalio.device.sdk.callback;

/**
 * Outcome of sending data to a device through a control SDK.
 */
public interface OnSendListener {
    void onSucess();

    void onFailed(int code, Throwable e);
}
