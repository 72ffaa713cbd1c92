package com.meltezo.thirdoauth.inter;

/**
 * resolvePlatformType in ClinkThirdOAuth calls this once, on the calling thread, with TORTANEX when
 * nothing matches.
 */
public interface OnClinkDevicePlatformTypeListen {
    void onPlatformTypeResolved(ClinkThirdOAuthPlatformType platformType);
}
