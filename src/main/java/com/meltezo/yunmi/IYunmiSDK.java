/*
 * SDK wrapper contract: initialise, bind a device with a JSON-array result, look up a device type
 * with a retry count, and release.
 */
package com.meltezo.yunmi;

import android.content.Context;

public interface IYunmiSDK {

    void init(Context context, YunmiCallback callback);


    void initWithCallback(YunmiCallback callback);

    /**
     * Whether the SDK is ready.
     */
    boolean isReady();

    void bindDevice(Context activity, YunmiBindDeviceCallback callback);

    void release();

    void getDeviceType(Context receiver, int retryCount, OnDeviceTypeListen listen);

}
