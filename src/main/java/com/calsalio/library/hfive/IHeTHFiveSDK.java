/*
 * Opens a T device with an OnHFiveListener, which can also be set separately through
 * setHFiveListener.
 */
package com.calsalio.library.hfive;

import com.calsalio.library.hfive.callback.OnHFiveListener;


public interface IHeTHFiveSDK<T> {


    void setHFiveListener(OnHFiveListener onHFiveListener);

    void open(T device, OnHFiveListener onHFiveListener);

}
