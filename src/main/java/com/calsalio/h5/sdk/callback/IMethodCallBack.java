/*
 * Both outcomes carry an int code and an untyped payload; SendRunnable forwards only the payload
 * text.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 一次控制下发或代理请求的结果：成功时的码和数据，失败时的错误码和原因
 */
public interface IMethodCallBack {

    void onSucess(int code, Object msg);

    void onFailed(int code, Object msg);
}
