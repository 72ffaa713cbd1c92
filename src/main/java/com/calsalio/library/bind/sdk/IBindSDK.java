/*
 * Generic binding contract: startScan searches with a T value and reports through OnScanListener,
 * bind takes a T value and reports through OnBindListener, subscribe registers RxJava actions for
 * AllData values and for errors, and stop ends the flow.
 */
package com.calsalio.library.bind.sdk;

import android.app.Activity;

import com.calsalio.library.bind.sdk.inter.OnBindListener;
import com.calsalio.library.bind.sdk.inter.OnScanListener;

import rx.functions.Action1;

public interface IBindSDK<T, AllData> {


    void startScan(Activity mActivity ,T nets, OnScanListener listener);

    void bind(T bindBean, OnBindListener listener);

    void subscribe(Action1<AllData> listener, Action1<Throwable> errorListener);

    void stop();
}
