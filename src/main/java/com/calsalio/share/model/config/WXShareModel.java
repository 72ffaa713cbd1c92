package com.calsalio.share.model.config;

/**
 * WeChat settings: the app id and whether WeChat login is offered.
 */
public class WXShareModel {
    private String appId;
    private String appSecret;
    private boolean doLogin;

    public WXShareModel() {
    }

    public WXShareModel(String appId, String appSecret, boolean doLogin) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.doLogin = doLogin;
    }

    public boolean isDoLogin() {
        return doLogin;
    }

}
