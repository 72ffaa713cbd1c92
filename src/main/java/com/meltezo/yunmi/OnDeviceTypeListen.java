/*
 * Receives the platform type a device-type lookup resolves.
 */
package com.meltezo.yunmi;

import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;

public interface OnDeviceTypeListen {

    void onDeviceType(ClinkThirdOAuthPlatformType deviceType);

}
