package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.annotation.PublicApi;

/**
 * <pre>
 *     网关和用户指令的反馈结果
 * </pre>
 */

@PublicApi
public interface IuSDKCallback {
    /**
     * 结果回调
     * @param error
     */
    @PublicApi
    void onResult(uSDKErrorConst error);
}
