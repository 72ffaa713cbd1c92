package com.calsalio.slznapp.model.myhome.recommend;

import java.io.Serializable;

/**
 * The unread message the home page's carousel tip shows (RecommendApi.getUnreadCarouselMessages): its text, its
 * level (1 to 3 are warnings) and its message type, which marking it read names.
 */
public class CarouselMessageBean implements Serializable {
    private String content;
    private int level;
    private int msgType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
