package com.meltezo.common.ui;

import java.io.Serializable;

/**
 * An open-platform app the Clink screens can sign their requests as (name, id, secret).
 */
public class AppIdBean implements Serializable {
    private String appname;
    private String appId;
    private String appSecret;

    public AppIdBean(String appname, String appId, String appSecret) {
        this.appname = appname;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
