package com.alvalin.future;

/** Called with the cause of a future that was rejected. */
public interface FailCallback {
    void onFail(Throwable t);
}
