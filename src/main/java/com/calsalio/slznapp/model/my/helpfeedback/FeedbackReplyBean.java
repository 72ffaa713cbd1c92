/*
 * Mutable holder for one reply, with plain getters and setters and no checks, so a null text or
 * user passes through unchanged.
 */
package com.calsalio.slznapp.model.my.helpfeedback;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import java.io.Serializable;

/**
 * One message in a feedback's thread (/v1/app/cms/feedback/replylist): text, who wrote it and when (ms).
 */
public class FeedbackReplyBean implements Serializable {
    private String replyContent;
    private HetUserInfoBean replyUser;
    /**
     * Stored as a long because current epoch milliseconds exceed an int's range.
     */
    private long replyTime;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public HetUserInfoBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(HetUserInfoBean replyUser) {
        this.replyUser = replyUser;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
