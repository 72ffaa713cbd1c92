package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.annotation.LegacyApi;

/**
 * <pre>
 *     配网指令反馈结果
 * </pre>
 */

@LegacyApi
public interface IuSDKSmartLinkCallback {
    /**
     * @param device
     * @param error
     */
    @LegacyApi
    void onSmartLinkResult(uSDKDevice device,uSDKErrorConst error);
}
