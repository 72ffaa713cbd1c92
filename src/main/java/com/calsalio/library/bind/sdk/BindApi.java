package com.calsalio.library.bind.sdk;

import android.app.Activity;

import com.calsalio.library.callback.DataCallback;
import com.calsalio.library.callback.ResultCallback;

import rx.functions.Action1;

/**
 * The bind engine behind the bind pages. T is the module/device description that scan and bind
 * take; AllData is the product catalogue type delivered by getDeviceList.
 */
public interface BindApi<T, AllData> {

    /**
     * Looks for devices of the given module; found devices, progress and codes go to the callback.
     */
    void scan(Activity activity, T bean, DataCallback callback);

    void bind(T bean, ResultCallback callback);

    void getDeviceList(Action1<AllData> onNext, Action1<Throwable> onError);

    void release();
}
