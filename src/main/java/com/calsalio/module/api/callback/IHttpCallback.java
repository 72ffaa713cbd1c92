package com.calsalio.module.api.callback;

/**
 * Outcome of one request of IHttpApi/IHeTHttpApi: onResponse with the parsed data, or onFailed; onComplete after
 * either.
 */
public interface IHttpCallback<T> {

    void onResponse(T data);

    void onComplete();

    void onFailed(int code, Throwable error);
}
