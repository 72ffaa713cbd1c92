package com.meltezo.yunmioauth.impl;

import com.meltezo.thirdoauth.base.ClinkThirdOAuthOAuth2Manager;

/**
 * The VioMi (Yunmi) OAuth platform: its account is kept under its own key; the token is had by the
 * OAuth 2 code exchange with the endpoints set through setConfig.
 */
public class ClinkYunmiOauthImpl extends ClinkThirdOAuthOAuth2Manager {

    @Override
    public String getKeyPrefix() {
        return "yunmi";
    }

    @Override
    public String getModuleKey() {
        return "yunmi";
    }
}
