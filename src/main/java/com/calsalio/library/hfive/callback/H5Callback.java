package com.calsalio.library.hfive.callback;

import android.content.Context;

import com.calsalio.library.hfive.update.H5UpdateListener;
import com.calsalio.library.hfive.IHFiveSDK;

/**
 * Result of H5Api.loadH5Package: the downloaded package of type T, or an error code and message.
 * Update steps (new version found, start, progress, complete) go to the optional update listener.
 */
public abstract class H5Callback<T> {

    protected Context context;

    private H5UpdateListener updateListener;

    public H5Callback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(IHFiveSDK<T> ihFiveSDK);

    public abstract void onFailed(int code, String msg);

    public void setUpdateListener(H5UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public H5UpdateListener getUpdateListener() {
        return updateListener;
    }

    public Context getContext() {
        return context;
    }
}
