/*
 * Generic callback for success, failure and completion; failure also carries a T.
 */
package com.dorlavex.yaokansdk.callback;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(T error);

    void complete();
}
