package com.calsalio.basic.data.http.okhttp.listener;

import android.app.Activity;

/**
 * 请求时显示和隐藏加载框
 *
 * @param <T> 加载框类型
 */
public interface NetworkLoadingListener<T> {

    /**
     * 显示加载框，返回显示的加载框（之后传给 hideLoading）
     */
    T showLoading(Activity activity, String message);

    void hideLoading(T dialog);
}
