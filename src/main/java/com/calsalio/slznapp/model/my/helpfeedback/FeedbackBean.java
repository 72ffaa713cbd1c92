/*
 * Holds one feedback entry as received: its id, text, type, time, product and author, with getters
 * only. It has no setters or constructor, so its private fields can only be filled by reflection,
 * as JSON parsers do, and otherwise keep their defaults.
 */
package com.calsalio.slznapp.model.my.helpfeedback;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import java.io.Serializable;

/**
 * One feedback of the user (/v1/app/cms/feedback/getList); feedbackType 1-5, 2 = about a product.
 */
public class FeedbackBean implements Serializable {
    private int feedbackId;
    private String content;
    private int feedbackType;
    private long feedbackTime;
    private FeedbackProductBean product;
    private HetUserInfoBean user;

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getContent() {
        return content;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public FeedbackProductBean getProduct() {
        return product;
    }

    public HetUserInfoBean getUser() {
        return user;
    }
}
