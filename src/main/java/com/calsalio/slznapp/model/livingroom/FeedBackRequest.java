/*
 * Feedback text to submit, with a type that starts at 1 for each new instance.
 */
package com.calsalio.slznapp.model.livingroom;

public class FeedBackRequest {
    /**
     * 反馈类型
     */
    public int type = 1;
    /**
     * 反馈内容
     */
    public String content;
}
