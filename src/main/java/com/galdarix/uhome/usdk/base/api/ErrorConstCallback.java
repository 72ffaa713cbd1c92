package com.galdarix.uhome.usdk.base.api;

/**
 * Result of an internal call as an ErrorConst.
 */
public interface ErrorConstCallback {
    void onResult(ErrorConst error);
}
