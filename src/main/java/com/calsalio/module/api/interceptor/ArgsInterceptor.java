/*
 * Single-method callback that receives one untyped argument object to handle.
 */
package com.calsalio.module.api.interceptor;

public interface ArgsInterceptor {
    void intercept(Object args);
}
