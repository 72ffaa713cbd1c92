/*
 * Delivers a single value of type T through onValue.
 */
package com.calsalio.library.hfive.update;

/**
 * 纯值监听
 */
public interface ValueListener<T> {

    void onValue(T value);
}
