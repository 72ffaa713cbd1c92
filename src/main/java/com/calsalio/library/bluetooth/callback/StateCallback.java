package com.calsalio.library.bluetooth.callback;

/**
 * Whether a request that changes the link (such as an MTU request) succeeded, with the new value.
 */
public interface StateCallback {

    void onSuccess(int value);

    void onFailed(Exception exception);
}
