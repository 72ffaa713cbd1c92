package com.dorlavex.yaokansdk.callback;

/**
 * 泛型回调接口
 */
public interface DataCallback<T> {
    /**
     * 数据回调
     * @param data 返回的数据
     */
    void onData(T data);
}
