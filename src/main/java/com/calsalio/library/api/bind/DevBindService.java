package com.calsalio.library.api.bind;

import android.app.Activity;

import com.calsalio.library.bind.ui.inter.OnDevBindListener;

/**
 * The device-bind UI service that pages look up in LibraryService to start adding a device.
 * T is the bound device type passed back to the listener.
 */
public interface DevBindService<T> {

    void startBind(Activity activity, OnDevBindListener<T> listener);
}
