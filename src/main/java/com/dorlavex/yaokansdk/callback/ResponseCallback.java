package com.dorlavex.yaokansdk.callback;

import com.dorlavex.yaokansdk.model.BaseResult;
import com.dorlavex.yaokansdk.model.YKError;

/**
 * 响应回调接口
 */
public interface ResponseCallback {

    /**
     * 成功回调
     * @param result API响应
     */
    void onResponse(BaseResult result);

    /**
     * 错误回调
     * @param error 错误信息
     */
    void onError(YKError error);
}
