package com.calsalio.library.api.bind;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.library.bind.ui.inter.OnDevBindListener;

/**
 * The fullest bind UI contract: besides the DevBindSdk entry points, a bind can start from the
 * extras of a Bundle.
 */
public interface DevBindApi<T, P> extends DevBindSdk<T, P> {

    void startBindWithBundle(Activity activity, Bundle bundle, OnDevBindListener<T> listener);
}
