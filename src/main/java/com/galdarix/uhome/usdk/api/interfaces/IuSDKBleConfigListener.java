package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.base.annotation.PublicApi;

/**
 * Ble device config result call back for uSDKBleConfigManager
 */
@PublicApi
public interface IuSDKBleConfigListener {
    /**
     * Ble device config result call back
     * @param id Ble device id
     * @param errorCode IuSDKErrorCommon
     * @param msg error message
     */
    @PublicApi
     void onConfigResult(String id, String errorCode, String msg);
}
