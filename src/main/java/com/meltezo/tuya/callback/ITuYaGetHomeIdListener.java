/*
 * Callback reporting either a found home id or an error message.
 */
package com.meltezo.tuya.callback;

public interface ITuYaGetHomeIdListener {
    void getHomeIdSuccess(long mHomeId);
    void onFailure(String errorMsg);
}
