/*
 * Holds the result of a picture upload: the list of pictures, a reply id and a data string, none
 * of them checked. Each FeedbackPictureBean also has its own replyId, and nothing here keeps it in
 * step with this one.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The pictures uploaded for a feedback (or a reply): their addresses. */
public class FeedbackPicUploadBean implements Serializable {

    private List<FeedbackPictureBean> pictureList;
    private int replyId;
    private String data;

    public List<FeedbackPictureBean> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<FeedbackPictureBean> pictureList) {
        this.pictureList = pictureList;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
