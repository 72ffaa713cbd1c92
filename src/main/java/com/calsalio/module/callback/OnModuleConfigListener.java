/*
 * Configuration callback with three paths: a result code with a message, delivered data, and an
 * error code with a message.
 */
package com.calsalio.module.callback;

/**
 * 模块配置回调
 */

public interface OnModuleConfigListener {
    void onConfigResult(int code, String errMsg);

    void onConfigData(Object data);

    void onConfigError(int code, String errMsg);
}
