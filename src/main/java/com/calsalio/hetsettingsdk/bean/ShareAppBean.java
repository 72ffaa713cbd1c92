/*
 * Plain serializable holder of what gets shared. Each of the five fields is read and written only
 * through its own getter and setter, with no check or default, so a field stays null until it is
 * set. Because the class is Serializable, the whole bean can go into an Intent or Bundle as one
 * extra.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What "recommend to friends" shares: title, description, picture and target page. */
public class ShareAppBean implements Serializable {

    private String shareAppTitle;
    private String shareAppDescription;
    private String shareImgUrl;
    /**
     * The target URL and the webpage URL are separate fields, and setting one never fills the
     * other.
     */
    private String shareTargetUrl;
    private String shareWebpageUrl;

    public String getShareAppTitle() {
        return shareAppTitle;
    }

    public void setShareAppTitle(String shareAppTitle) {
        this.shareAppTitle = shareAppTitle;
    }

    public String getShareAppDescription() {
        return shareAppDescription;
    }

    public void setShareAppDescription(String shareAppDescription) {
        this.shareAppDescription = shareAppDescription;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareTargetUrl() {
        return shareTargetUrl;
    }

    public void setShareTargetUrl(String shareTargetUrl) {
        this.shareTargetUrl = shareTargetUrl;
    }

    public String getShareWebpageUrl() {
        return shareWebpageUrl;
    }

    public void setShareWebpageUrl(String shareWebpageUrl) {
        this.shareWebpageUrl = shareWebpageUrl;
    }

}
