package com.alvalin.blecore.util;

/** Result of one GATT operation. */
public interface Callback<T> {
    void onSuccess(T value);

    void onFailure(Throwable error);
}
