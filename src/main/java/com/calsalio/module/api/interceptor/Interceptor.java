package com.calsalio.module.api.interceptor;

/**
 * A step that a module puts in place of the bind UI's own: registered with ModuleApiService, found by the
 * module id of its getArgs(); init gets the product's arguments when the guide opens, onInterceptor is asked
 * before the Wi-Fi input and, when it takes the step (true), hands its result to the ArgsInterceptor.
 */
public interface Interceptor extends DevGuideInterceptor {

    DevGuideArgsBean getArgs();

    void init(DevArgsBean devArgsBean);

    boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor argsInterceptor);
}
