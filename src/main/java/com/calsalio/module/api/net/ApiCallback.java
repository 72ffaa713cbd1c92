package com.calsalio.module.api.net;

/**
 * Outcome of one request of HttpApi/DeviceBindApi: onResponse with the parsed data, or onFailed; onComplete after
 * either.
 */
public interface ApiCallback<T> {

    void onResponse(T data);

    void onComplete();

    void onFailed(int code, Throwable error);
}
