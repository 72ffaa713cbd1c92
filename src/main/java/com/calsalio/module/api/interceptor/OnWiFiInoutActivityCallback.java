package com.calsalio.module.api.interceptor;

/**
 * How an interceptor that took over the Wi-Fi input hands its result (e.g. the device it configured) back.
 */
public interface OnWiFiInoutActivityCallback {

    void onResultCallback(Object result);
}
