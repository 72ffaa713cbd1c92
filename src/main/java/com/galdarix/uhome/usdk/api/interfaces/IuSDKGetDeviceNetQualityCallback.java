/*
 * Callback that receives the result of a net-quality query: an error code, a quality value and an
 * integer signal strength.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceNetQuality;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * <pre>
 *     Get device net quality
 * </pre>
 */

public interface IuSDKGetDeviceNetQualityCallback {
    void onNetQuality(uSDKErrorConst error, uSDKDeviceNetQuality quality,int signalStrength);
}
