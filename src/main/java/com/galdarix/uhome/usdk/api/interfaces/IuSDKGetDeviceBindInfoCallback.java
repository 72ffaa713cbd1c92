package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * <pre>
 *     get device bind info
 * </pre>
 */

public interface IuSDKGetDeviceBindInfoCallback {
    /**
     * bind result call back
     * @param error error code
     * @param bindInfo bind info to print qrcode
     */
    void onBindInfo(uSDKErrorConst error,String bindInfo);
}
