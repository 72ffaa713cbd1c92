/*
 * Serializable holder for a page to share. It is built either empty and filled through setters, or
 * all at once through the six-argument constructor. Getters return the stored values unchanged.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * A web page to share, as the H5 bridge hands it over.
 */
public class ShareWebPageBean implements Serializable {
    private String title;
    private String description;
    private String appName;
    private String targetUrl;
    private String webpageUrl;
    private String imgUrl;

    /**
     * Leaves every field null, so any field read before its setter runs comes back null.
     */
    public ShareWebPageBean() {
    }

    /**
     * Arguments follow the field order: title, description, appName, targetUrl, webpageUrl,
     * imgUrl. Each is stored as given, null included, so swapping the two URL strings at a call
     * site goes unnoticed.
     */
    public ShareWebPageBean(String title, String description, String appName, String targetUrl, String webpageUrl, String imgUrl) {
        this.title = title;
        this.description = description;
        this.appName = appName;
        this.targetUrl = targetUrl;
        this.webpageUrl = webpageUrl;
        this.imgUrl = imgUrl;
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

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

}
