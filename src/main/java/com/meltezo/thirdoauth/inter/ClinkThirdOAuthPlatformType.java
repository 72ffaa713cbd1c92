package com.meltezo.thirdoauth.inter;

/**
 * The cloud a partner device belongs to: the platform's own, VioMi (Yunmi) or Haixin.
 */
public enum ClinkThirdOAuthPlatformType {
    TORTANEX,
    YUNMI,
    HAIXIN
}
