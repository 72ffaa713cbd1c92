/*
 * Holds one message of a feedback's thread as plain fields with getters and setters. Serializing
 * it also serializes replyUser, so HetUserInfoBean must be Serializable for that to succeed.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One message of a feedback's thread: its id, text, time, writer and pictures. */
public class FeedbackReplyBean implements Serializable {

    private int replyId;
    private String replyContent;
    private long replyTime;
    private HetUserInfoBean replyUser;
    /**
     * Declared as ArrayList rather than List, so setFeedbackPicUrls accepts only an ArrayList.
     * FeedbackBean keeps its pictures as one string instead.
     */
    private ArrayList<String> feedbackPicUrls;

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public HetUserInfoBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(HetUserInfoBean replyUser) {
        this.replyUser = replyUser;
    }

    public ArrayList<String> getFeedbackPicUrls() {
        return feedbackPicUrls;
    }

    public void setFeedbackPicUrls(ArrayList<String> feedbackPicUrls) {
        this.feedbackPicUrls = feedbackPicUrls;
    }

}
