package com.calsalio.module.callback;

/**
 * What a module reports while it binds a configured device in the cloud. Progress codes: 22 device info,
 * 23 binding, 24 bound.
 */
public interface ModuleRegisterListener {

    void onSuccess(Object data);

    void onFailed(int code, Throwable error);

    void onProgress(int code, String msg);
}
