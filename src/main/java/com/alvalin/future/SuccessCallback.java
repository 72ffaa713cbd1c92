package com.alvalin.future;

/** Called with the value of a future that resolved. */
public interface SuccessCallback<T> {
    void onSuccess(T result);
}
