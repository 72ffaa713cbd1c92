package com.calsalio.module.api.interceptor;

/**
 * A module's hook into the bind guide: getArgs says which module it serves and whether the Wi-Fi
 * input view is shown, init receives the device, onInterceptor returns true when the module takes
 * the step over and reports through the ArgsInterceptor.
 */
public interface DevGuideInterceptor {

    DevGuideArgsBean getArgs();

    void init(DevArgsBean devArgsBean);

    boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor listener);
}
