package com.calsalio.library.share;

/**
 * The keys of the share and third-party login platforms, given by the app to the login and share
 * life cycles. Each platform method sets its keys and returns this bean, so they can be chained.
 */
public class ShareArgsBean {

    private String weixinAppId;
    private String weixinAppSecret;
    private String qqAppId;
    private String qqAppKey;
    private String sinaAppKey;
    private String sinaAppSecret;
    private String sinaRedirectUrl;

    public ShareArgsBean weixin(String appId, String appSecret) {
        this.weixinAppId = appId;
        this.weixinAppSecret = appSecret;
        return this;
    }

    public ShareArgsBean QQ(String appId, String appKey) {
        this.qqAppId = appId;
        this.qqAppKey = appKey;
        return this;
    }

    public ShareArgsBean sinaWeibo(String appKey, String appSecret, String redirectUrl) {
        this.sinaAppKey = appKey;
        this.sinaAppSecret = appSecret;
        this.sinaRedirectUrl = redirectUrl;
        return this;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public String getWeixinAppSecret() {
        return weixinAppSecret;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }
}
