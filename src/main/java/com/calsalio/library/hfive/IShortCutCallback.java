/*
 * One callback that delivers a T result bean.
 */
package com.calsalio.library.hfive;


public interface IShortCutCallback<T> {
    void onShortCut(T resultBean);
}
