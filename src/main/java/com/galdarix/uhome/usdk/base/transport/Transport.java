package com.galdarix.uhome.usdk.base.transport;

/**
 * Carries a request's JSON text to the native core; returns 0 when it was taken.
 */
public interface Transport {
    int send(String json);
}
