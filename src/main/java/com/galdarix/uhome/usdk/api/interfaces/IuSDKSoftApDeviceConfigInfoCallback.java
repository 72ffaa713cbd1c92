package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * <pre>
 *     used to get soft ap device config info result
 * </pre>
 */

public interface IuSDKSoftApDeviceConfigInfoCallback {
    /**
     * @param error  error code
     * @param config device config info
     */
    void onConfigInfo(uSDKErrorConst error, uSDKDeviceConfigInfo config);
}
