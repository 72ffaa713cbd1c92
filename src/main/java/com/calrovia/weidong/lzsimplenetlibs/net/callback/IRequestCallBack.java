package com.calrovia.weidong.lzsimplenetlibs.net.callback;

import com.calrovia.weidong.lzsimplenetlibs.base.BaseResponse;

/**
 * Function：网络请求完成回调处理
 */
public interface IRequestCallBack<O extends BaseResponse> {
    /**
     * 成功回调
     */
    void onSuccess(O data);

    /**
     * 失败回调
     */
    void onError(int errorCode, String msg, O data);
}
