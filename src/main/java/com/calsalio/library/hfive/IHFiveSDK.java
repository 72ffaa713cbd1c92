package com.calsalio.library.hfive;

/**
 * What a finished H5 package download hands to OnHFiveListener.onSucess: the downloaded package
 * description of type T.
 */
public interface IHFiveSDK<T> {

    T getDownBean();
}
