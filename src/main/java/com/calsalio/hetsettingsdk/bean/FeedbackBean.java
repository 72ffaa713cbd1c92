/*
 * Holds one feedback as plain fields with a getter and a setter each, and checks none of the
 * values. Serializing it also serializes product and user, so FeedbackProductBean and
 * HetUserInfoBean must be Serializable for that to succeed.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One feedback of the user: its id, text, contact, type (1-5: the question kinds of the feedback screen), the product it is about, picture addresses (comma separated), time, whether a reply is unread (readState 1) and who wrote it. */
public class FeedbackBean implements Serializable {

    private int feedbackId;
    private String content;
    private String contact;
    private int feedbackType;
    /**
     * Stays null until set, so callers of getProduct must allow for null.
     */
    private FeedbackProductBean product;
    /**
     * Pictures are kept here as one string, while FeedbackReplyBean holds its pictures as a list
     * of addresses.
     */
    private String feedbackPicUrls;
    private String questionLink;
    private long feedbackTime;
    private int readState;
    /**
     * The writer of the feedback, as the login SDK's user bean; it stays null until set.
     */
    private HetUserInfoBean user;

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public FeedbackProductBean getProduct() {
        return product;
    }

    public void setProduct(FeedbackProductBean product) {
        this.product = product;
    }

    public String getFeedbackPicUrls() {
        return feedbackPicUrls;
    }

    public void setFeedbackPicUrls(String feedbackPicUrls) {
        this.feedbackPicUrls = feedbackPicUrls;
    }

    public String getQuestionLink() {
        return questionLink;
    }

    public void setQuestionLink(String questionLink) {
        this.questionLink = questionLink;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public HetUserInfoBean getUser() {
        return user;
    }

    public void setUser(HetUserInfoBean user) {
        this.user = user;
    }

}
