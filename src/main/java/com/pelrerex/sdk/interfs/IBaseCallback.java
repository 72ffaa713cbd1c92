package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;

/**
 * What a device manager reports to its helper: link state changes and the results of its requests.
 */
public interface IBaseCallback {
    void onStateChange(IDeviceManager deviceManager, CONNECTION_STATE state);

    void onDataCallback(CallbackData callbackData);
}
