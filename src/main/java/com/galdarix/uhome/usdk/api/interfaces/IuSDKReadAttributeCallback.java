package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * <pre>
 *     read attribute callback
 * </pre>
 */

public interface IuSDKReadAttributeCallback {
    /**
     * Delivers the attribute read as a tlv string with the error code.
     */
    void onAttributeRead(uSDKErrorConst error,String tlv);
}
