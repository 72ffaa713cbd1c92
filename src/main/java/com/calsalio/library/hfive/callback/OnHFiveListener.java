/*
 * Abstract callback for obtaining an IHFiveSDK. Subclasses implement success and failure. The base
 * class holds the Context given at construction and an optional IH5DownListener.
 */
package com.calsalio.library.hfive.callback;

import android.content.Context;

import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.IHFiveSDK;


public abstract class OnHFiveListener<T> {

    public abstract void onSucess(IHFiveSDK<T> iHFiveSDK);

    public abstract void onFailed(int errorCode, String error);


    /**
     * Protected, so subclasses can read it directly as well as through getContext.
     */
    protected Context context;

    private IH5DownListener downListener ;
    public void setDownListener(IH5DownListener downListener) {
        this.downListener = downListener;
    }

    public IH5DownListener getDownListener() {
        return downListener;
    }

    /**
     * Leaves downListener null until setDownListener is called.
     */
    public OnHFiveListener(Context context) {
        this.context = context;
    }

    public OnHFiveListener(Context context, IH5DownListener downListener) {
        this.context = context;
        this.downListener = downListener;
    }

    public Context getContext() {
        return context;
    }
}
