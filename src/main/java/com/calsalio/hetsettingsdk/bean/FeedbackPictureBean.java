/*
 * One picture address with the reply id it belongs to, used as the item type of
 * FeedbackPicUploadBean's list; replyId is 0 until set.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A picture of a feedback or reply. */
public class FeedbackPictureBean implements Serializable {

    private String picUrl;
    private int replyId;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

}
