package com.calsalio.library.callback;

/**
 * 定义通用的数据处理回调接口
 */
public interface DataCallback {

    /**
     * 处理数据变化
     * @param t
     */
    void onData(Object t);

    /**
     * Range update, with max first and the current range second.
     */
    void onRange(float max, float range);

    /**
     * 错误码返回
     * @param code
     */
    void onCode(int code);

    /**
     * 失败或者错误信息
     * @param code 错误码
     * @param msg 描述信息
     */
    void onFailure(int code, String msg);
}
