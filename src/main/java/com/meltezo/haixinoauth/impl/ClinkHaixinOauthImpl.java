package com.meltezo.haixinoauth.impl;

import com.meltezo.thirdoauth.base.ClinkThirdOAuthOAuth2Manager;

/**
 * The Haixin OAuth platform: its account is kept under its own key; the token is had by the
 * OAuth 2 code exchange with the endpoints set through setConfig.
 */
public class ClinkHaixinOauthImpl extends ClinkThirdOAuthOAuth2Manager {

    @Override
    public String getKeyPrefix() {
        return "haixin";
    }

    @Override
    public String getModuleKey() {
        return "haixin";
    }
}
