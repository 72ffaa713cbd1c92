package com.calsalio.ui.sdk.nulldataview;

/**
 * Told when the user taps retry on an empty-state view.
 */
public interface NullDataViewListener {
    void onRetry();
}
