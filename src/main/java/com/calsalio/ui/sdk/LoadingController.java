package com.calsalio.ui.sdk;

import android.app.Activity;

/**
 * Shows and hides the app's loading indicator of type T (registered with
 * CommonCusLoadingManager so every screen uses the same one).
 */
public interface LoadingController<T> {
    T showLoading(Activity activity, String message);

    void hideLoading(T loading);
}
