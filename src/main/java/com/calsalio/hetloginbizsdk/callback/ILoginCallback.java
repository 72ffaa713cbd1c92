package com.calsalio.hetloginbizsdk.callback;

/**
 * The callback of the user calls (fetch, update, avatar, photo save) under the name the screens use: the same
 * contract as ResultCallback (onSuccess with the result and a code, onFailure with code, message and ticket).
 */
public interface ILoginCallback<T> extends ResultCallback<T> {
}
