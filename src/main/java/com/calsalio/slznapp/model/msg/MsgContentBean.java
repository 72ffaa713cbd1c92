package com.calsalio.slznapp.model.msg;

import java.io.Serializable;

/**
 * The reward message of a type (/v1/app/chome/MessageType/rewardMessage): title, text and icon address.
 */
public class MsgContentBean implements Serializable {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
