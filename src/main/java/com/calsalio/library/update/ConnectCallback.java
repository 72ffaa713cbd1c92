package com.calsalio.library.update;

import com.calsalio.library.hfive.IHFiveSDK;

/**
 * The downloaded H5 package handed to H5Callback.onSuccess; the same contract as IHFiveSDK, named
 * for the update API.
 */
public interface ConnectCallback<T> extends IHFiveSDK<T> {
}
