/*
 * Plain mutable holder: the share operation reads the texts, picture and platform from it, and the
 * listener stored in it is given failures, and through CommonShareProxy the success or cancel. The
 * setters just store the value they are given.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * What is shared and where: texts, links, the picture (a file path or URL, or a bitmap), the
 * platform and the listener that hears the result.
 */
public class CommonShareBaseBean {
    private String title;
    private String description;
    private String appName;
    /**
     * For a web page, this address is shared when webpageUrl is empty.
     */
    private String targetUrl;
    private String imgUrl;
    /**
     * When set, it takes priority over imgUrl and is written to the cache as a PNG before it is
     * shared.
     */
    private Bitmap bm;
    /**
     * While null, any share of this bean fails before anything is launched.
     */
    private CommonSharePlatform sharePlatform;
    /**
     * May be null; failures and results are then not reported to anyone.
     */
    private ICommonShareListener uiListener;

    /**
     * Leaves the platform unset; it must be given through setSharePlatform before sharing.
     */
    public CommonShareBaseBean() {
    }

    public CommonShareBaseBean(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }
}
