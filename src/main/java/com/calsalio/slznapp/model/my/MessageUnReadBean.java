package com.calsalio.slznapp.model.my;

import java.io.Serializable;

/**
 * One unread message of /v1/app/cms/message/unReadedMessage (its id, type and title).
 */
public class MessageUnReadBean implements Serializable {
    private String messageId;
    private int messageType;
    private String title;

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }
}
