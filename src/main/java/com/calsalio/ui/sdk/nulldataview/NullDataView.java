package com.calsalio.ui.sdk.nulldataview;

/**
 * A page's empty state: no network, no data, or a failed load, each with its message.
 */
public interface NullDataView {
    void showNoNetwork(String message);

    void showEmpty(String message);

    void onError(String message);
}
