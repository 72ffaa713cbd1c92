/*
 * SDK wrapper contract: init, initWithCallback and connect each take a viomi YunmiCallback.
 */
package com.meltezo.viomi;

import android.content.Context;

public interface IYunmiSDKApi {

    void init(Context context, YunmiCallback callback);

    void initWithCallback(YunmiCallback callback);

    void connect(Context activity, YunmiCallback callback);

    boolean isReady();

    void release();
}
