package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One message type of the message centre: its type and name, the newest message's title and time, its icon and the unread count.
 * createTime is the cloud's millisecond text, null for a type with no message (the list then shows no time).
 */
public class MessageTypeBean implements Serializable {

    private int messageType;
    private String messageTypeName;
    private String title;
    private String description;
    private String createTime;
    private String icon;
    private int unreadCount;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageTypeName() {
        return messageTypeName;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

}
