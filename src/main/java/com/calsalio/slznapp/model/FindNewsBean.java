/*
 * Serializable holder for one news item: its id, title, summary, cover, publish time and
 * interaction counters. Each field has one getter and one setter with no checks or logic between
 * them, so any validation is left to the callers.
 */
package com.calsalio.slznapp.model;

import java.io.Serializable;

public class FindNewsBean implements Serializable {
    /**
     * With an explicit serialVersionUID, the JVM does not compute one from the class shape, so
     * adding members does not by itself break reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Counters and ids are plain ints and stay 0 until a setter is called.
     */
    private int collectCount;
    private String cover;
    private int newsId;
    /**
     * The publish time is stored as text and never parsed here, so its format is whatever the
     * caller supplies.
     */
    private String pubTime;
    /**
     * The recommend value is an int with no range check.
     */
    private int recommend;
    private int shareCount;
    private String summary;
    private int supportCount;
    private String title;
    private int viewsCount;

    public int getCollectCount() {
        return this.collectCount;
    }

    public String getCover() {
        return this.cover;
    }

    public int getNewsId() {
        return this.newsId;
    }

    public String getPubTime() {
        return this.pubTime;
    }

    public int getRecommend() {
        return this.recommend;
    }

    public int getShareCount() {
        return this.shareCount;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getSupportCount() {
        return this.supportCount;
    }

    public String getTitle() {
        return this.title;
    }

    public int getViewsCount() {
        return this.viewsCount;
    }

    public void setCollectCount(int paramInt) {
        this.collectCount = paramInt;
    }

    public void setCover(String paramString) {
        this.cover = paramString;
    }

    public void setNewsId(int paramInt) {
        this.newsId = paramInt;
    }

    public void setPubTime(String paramString) {
        this.pubTime = paramString;
    }

    public void setRecommend(int paramInt) {
        this.recommend = paramInt;
    }

    public void setShareCount(int paramInt) {
        this.shareCount = paramInt;
    }

    public void setSummary(String paramString) {
        this.summary = paramString;
    }

    public void setSupportCount(int paramInt) {
        this.supportCount = paramInt;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setViewsCount(int paramInt) {
        this.viewsCount = paramInt;
    }
}
