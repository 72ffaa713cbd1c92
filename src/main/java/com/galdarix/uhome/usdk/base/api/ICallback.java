package com.galdarix.uhome.usdk.base.api;

import com.galdarix.uhome.usdk.base.annotation.Keep;

/**
 * Result of an asynchronous SDK call.
 */
@Keep
public interface ICallback<R> {
    void onSuccess(R result);

    void onFailure(uSDKError error);
}
