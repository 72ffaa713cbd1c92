package com.calsalio.share.model.config;

/**
 * QQ settings: the app id and whether QQ login is offered.
 */
public class QQShareModel {
    private String appId;
    private String appKey;
    private boolean doQQLogin;

    public QQShareModel() {
    }

    public QQShareModel(String appId, String appKey, boolean doQQLogin) {
        this.appId = appId;
        this.appKey = appKey;
        this.doQQLogin = doQQLogin;
    }

    public boolean isDoQQLogin() {
        return doQQLogin;
    }

}
