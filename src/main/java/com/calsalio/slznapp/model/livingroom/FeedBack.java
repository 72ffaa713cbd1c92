/*
 * Public-field holder pairing a contact detail with feedback text.
 */
package com.calsalio.slznapp.model.livingroom;

public class FeedBack {

    /**
     * 联系方式
     */
    public String contact;
    /**
     * 反馈内容
     */
    public String content;
}
