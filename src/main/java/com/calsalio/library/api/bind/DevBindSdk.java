package com.calsalio.library.api.bind;

import android.app.Activity;

import com.calsalio.library.bind.ui.inter.OnDevBindListener;

/**
 * Bind UI entry points of the second-generation bind flow. T is the bound device type, P the
 * product that a bind can start from.
 */
public interface DevBindSdk<T, P> extends DevBindService<T> {

    /**
     * Starts the bind without the product choice pages.
     */
    void startSimpleBind(Activity activity, OnDevBindListener<T> listener);

    void startBindWithProduct(Activity activity, P product, OnDevBindListener<T> listener);
}
