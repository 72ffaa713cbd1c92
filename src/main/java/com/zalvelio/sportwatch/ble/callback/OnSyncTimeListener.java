/*
 * Reports the outcome of a time sync as one boolean.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface OnSyncTimeListener {
    void onSyncTimeResult(boolean isSuccess);
}
