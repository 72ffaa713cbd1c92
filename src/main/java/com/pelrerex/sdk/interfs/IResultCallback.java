package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CallbackData;

/**
 * Generic callback receiving a request's outcome wrapped in CallbackData with status and result.
 */
public interface IResultCallback <T> {

	void onResult(CallbackData<T> result);
}
