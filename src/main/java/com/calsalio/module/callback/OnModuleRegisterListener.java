/*
 * Registration callback that delivers typed data on success, or an error code with either a
 * message or a Throwable.
 */
package com.calsalio.module.callback;

/**
 * 模块注册回调接口
 */
public interface OnModuleRegisterListener<T> {
    void onRegisterSuccess(T data);
    void onRegisterError(int code, String errMsg);
    void onRegisterException(int code, Throwable errMsg);
}
