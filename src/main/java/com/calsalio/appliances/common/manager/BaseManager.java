package com.calsalio.appliances.common.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;

/**
 * Process-wide holder for share settings, the app id, the H5 host and URL parameters, and the
 * page-jump callback. Every field stays
 * null until something sets it, and the fields are public, so they can also be written directly.
 */
public class BaseManager {
    public String shareH5Url;
    public String appId;
    public String shareAdd;
    /** Host of the H5 pages the modules share (recipe detail ...). */
    public String host;
    /** Extra query parameters the app appends to those pages' URLs, starting with "&". */
    public String urlParams;
    private BaseManager() {
    }

    /**
     * 页面跳转回调
     */
    public interface JumpIntentCallback {
        // opens the page of a device
        void onDeviceJump(Context context, DeviceBean deviceBean, int deviceType);

        // opens the user's collection, the page the modules fall back to
        void onDefaultJump(Context context);
    }

    private static BaseManager instance;

    /**
     * Lazily creates the single shared instance. The lock is only taken while the instance is
     * still null.
     */
    public static BaseManager getInstance() {
        if (instance == null) {
            synchronized (BaseManager.class) {
                if (instance == null) {
                    instance = new BaseManager();
                }
            }
        }
        return instance;
    }


    public JumpIntentCallback jumpIntentCallback;

    public String getAppId() {
        return appId;
    }

    public JumpIntentCallback getJumpIntentCallback() {
        return jumpIntentCallback;
    }

    public String getShareAdd() {
        return shareAdd;
    }

    public String getShareH5Url() {
        return shareH5Url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJumpIntentCallback(BaseManager.JumpIntentCallback iJumpIntentCallback) {
        this.jumpIntentCallback = iJumpIntentCallback;
    }

    public void setShareAdd(String shareAdd) {
        this.shareAdd = shareAdd;
    }

    public void setShareH5Url(String shareH5Url) {
        this.shareH5Url = shareH5Url;
    }
}
