/*
 * Soft AP configuration callback: onSoftApReady reports readiness, while onSoftApConfigResult
 * delivers the configured device together with an error code.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * <pre>
 *     Softap config process callback
 * </pre>
 */

public interface IuSDKSoftApCallback {
    void onSoftApReady();
    void onSoftApConfigResult(uSDKDevice device,uSDKErrorConst error);
}
