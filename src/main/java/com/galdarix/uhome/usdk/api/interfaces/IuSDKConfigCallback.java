package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * <pre>
 *     config result callback
 * </pre>
 */

public interface IuSDKConfigCallback {
    /**
     *
     * @param device config device
     * @param errorCode error code
     */
    void onConfigResult(uSDKDevice device,uSDKErrorConst errorCode);
}
