package com.calsalio.module.api.interceptor;

/**
 * A module's own handling of the Wi-Fi input step: init with the device, getArgs tells which products and bind
 * type it serves and whether the Wi-Fi form is shown, onInterceptor returns true when it takes the step over.
 */
public interface IWiFiInputActivityInterceptor {

    boolean onInterceptor(WiFiInputParamBean bean, OnWiFiInoutActivityCallback callback);

    void init(DevArgsBean args);

    DevGuideArgsBean getArgs();
}
