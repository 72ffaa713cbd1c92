/*
 * Holds the keys of three platforms in one instance that is created eagerly. Each setter replaces
 * all of its platform's values together; each getter returns the value last set, or null before
 * any call.
 */
package com.calsalio.share.model;

/**
 * The app keys of the third-party platforms, registered once at start-up and read by the login
 * and share code.
 */
public class ThirdPlatformKey {
    /**
     * Created when the class loads, so getInstance needs no lock or null check.
     */
    private static final ThirdPlatformKey INSTANCE = new ThirdPlatformKey();

    private String weixinAppId;
    private String weixinAppSecret;
    private String qqAppId;
    private String qqAppKey;
    private String sinaAppKey;
    private String sinaAppSecret;
    private String sinaDirectUrl;

    public static ThirdPlatformKey getInstance() {
        return INSTANCE;
    }

    /**
     * HetThirdDelegate.Builder.registerWeixin calls this, and it also saves the same values as
     * WeChat settings.
     */
    public void setWeixin(String appId, String appSecret) {
        this.weixinAppId = appId;
        this.weixinAppSecret = appSecret;
    }

    public void setQQ(String appId, String appKey) {
        this.qqAppId = appId;
        this.qqAppKey = appKey;
    }

    /**
     * The redirect address is stored with the key and secret, so all three change together.
     */
    public void setSinaWeibo(String appKey, String appSecret, String directUrl) {
        this.sinaAppKey = appKey;
        this.sinaAppSecret = appSecret;
        this.sinaDirectUrl = directUrl;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public String getWeixinAppSecret() {
        return weixinAppSecret;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public String getQQAppKey() {
        return qqAppKey;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getSinaDirectUrl() {
        return sinaDirectUrl;
    }
}
