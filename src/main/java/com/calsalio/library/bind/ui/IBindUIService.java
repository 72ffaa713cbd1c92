/*
 * UI entry points for binding from an Activity: start a bind, start one for a given E device, or
 * show the bind page, each reporting T results through OnDevBindListener.
 */
package com.calsalio.library.bind.ui;

import android.app.Activity;

import com.calsalio.library.bind.ui.inter.OnDevBindListener;

public interface IBindUIService<T,E> {


    void startBind(Activity activity, OnDevBindListener<T> listener);

    void startBindWithDevice(Activity activity, E device, OnDevBindListener<T> listener);

    void showBindPage(Activity activity, OnDevBindListener<T> listener);


}
