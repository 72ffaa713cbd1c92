package com.alvalin.future;

/** Called once a future has settled, whether it resolved or was rejected. */
public interface AlwaysCallback {
    void onAlways();
}
