package com.calsalio.library.callback;

/**
 * 定义通用的回调接口
 */
public interface ResultCallback {

    /**
     * 成功时的回调
     * @param t 返回参数
     */
    void onResult(Object t);

    /**
     * 失败时回调
     * @param errorCode 失败code
     * @param errorMsg 失败描述
     */
    void onError(int errorCode,String errorMsg);

    /**
     * 处理状态变化
     * @param state
     */
    void onState(int state);

    /**
     * 处理进度变化
     * @param max 最大值
     * @param value 当修改值
     */
    void onProgress(float max, float value);
}
