package com.meltezo.yunmi;

/**
 * Distinct from com.meltezo.viomi.YunmiCallback despite the same methods; the two are not
 * interchangeable.
 */
public interface YunmiCallback {

    void onSuccess(String callbackString);

    void onError(int errorCode, Exception exception);
}
