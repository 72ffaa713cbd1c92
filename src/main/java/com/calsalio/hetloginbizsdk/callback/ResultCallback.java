/*
 * Reports a typed result with its code on success, or an error code, message and ticket on
 * failure.
 */
package com.calsalio.hetloginbizsdk.callback;

public interface ResultCallback<T> {
    void onSuccess(T responseObj, int code);
    void onFailure(int errorCode, String msg, int ticket);
}
