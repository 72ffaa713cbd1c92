/*
 * Generic callback that receives the new value whenever an observed item changes.
 */
package com.calsalio.library.observer;

/**
 * 订阅监听数据变化的回调
 */

public interface OnObserverListener<T> {
    void onChanged(T t);
}
