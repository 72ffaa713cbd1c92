/*
 * Holds one large advertisement record: its id, the id of the app it belongs to, its position, its
 * view count and its publish date. All five are plain fields with getters and setters. It is
 * Serializable, so it can be stored or passed along inside containers such as AdvSectionBean.
 */
package com.calsalio.appliances.common.model.adv;

import java.io.Serializable;

public class AdvBean implements Serializable {
    /***
     * 大广告
     */
    private int advId ; //广告Id

    private int appId ; //App应用Id

    private String advPosition ; //广告位置

    private int pv ;//广告浏览数
    /**
     * Kept as a String, so no date format is checked or parsed here.
     */
    private String pubTime ;//发布日期

    public int getAdvId() {
        return advId;
    }

    public String getAdvPosition() {
        return advPosition;
    }

    public int getAppId() {
        return appId;
    }

    public String getPubTime() {
        return pubTime;
    }

    public int getPv() {
        return pv;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public void setAdvPosition(String advPosition) {
        this.advPosition = advPosition;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }
}
