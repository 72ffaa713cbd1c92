package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.annotation.PublicApi;

/**
 * <pre>
 *     异步指令执行结果回调
 * </pre>
 */

@PublicApi
public interface IuSDKResultCallback<RESULT> {

    /**
     * 成功回调
     *
     * @param result
     */
    @PublicApi
    void onSuccess(RESULT result);

    /**
     * 失败回调
     *
     * @param error
     */
    @PublicApi
    void onError(uSDKErrorConst error);
}
