package com.alvalin.blecore.gatt;

/** Result of a characteristic read; onRead tells whether the value was taken. */
public interface ReadCallback {
    boolean onRead(byte[] data);

    void onError(Throwable e);
}
