package com.meltezo.thirdoauth.bean;

import java.io.Serializable;

/**
 * The OAuth account of a third-party platform: its access token.
 */
public class ClinkThirdOAuthAccountModel implements Serializable {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
