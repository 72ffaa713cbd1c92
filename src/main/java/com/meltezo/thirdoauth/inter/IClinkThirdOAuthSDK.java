/*
 * Operations the third-party OAuth module exposes: initializing platforms, fetching or
 * interactively authorizing a token, mapping a product id to a platform, unbinding a platform's
 * devices, logging out and an environment check. Results of the asynchronous operations arrive
 * through the callback interfaces passed in.
 */
package com.meltezo.thirdoauth.inter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface IClinkThirdOAuthSDK {
    void initPlatforms(Activity context, List<ClinkThirdOAuthPlatformType> platformTypes);

    void fetchAccessToken(Context context, int productId, ClinkThirdOAuthCallback callback);

    void authorize(Context context, ClinkThirdOAuthPlatformType platformType, ClinkThirdOAuthCallback callback);

    void resolvePlatformType(Context context, int productId, OnClinkDevicePlatformTypeListen listen);

    void unbindDevices(Context context, ClinkThirdOAuthPlatformType platformType, ClinkBindDeviceCallback callback);

    void logout(ClinkThirdOAuthPlatformType platformType);

    void checkEnvironment();
}
