package com.calsalio.share.model.config;

/**
 * Weibo settings: the app key, its redirect address and whether Weibo login and sharing are
 * offered.
 */
public class SinaShareModel {
    private String appKey;
    private String appSecret;
    private String redirectUrl;
    private boolean doLogin;

    public SinaShareModel() {
    }

    public SinaShareModel(String appKey, String appSecret, String redirectUrl, boolean doLogin) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectUrl = redirectUrl;
        this.doLogin = doLogin;
    }

    public boolean isDoLogin() {
        return doLogin;
    }

}
