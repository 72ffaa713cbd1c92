/*
 * Receives the result of a request as a single string through onResult.
 */
package com.calrovia.weidong.lzsimplenetlibs.net;

/**
 * Function：请求结果处理
 */
public interface IRequestCallBack {
    void onResult(String result);

}
