package com.calsalio.slznapp.model.myhome.recommend;

import java.io.Serializable;

/**
 * The newest unread home notice (/v4/app/whouse/message/unread): its text, level (1-3 warnings) and the
 * message type (13 safety centre, 14 health helper) whose list it opens.
 */
public class CarouselMessageBean implements Serializable {
    private String content;
    private int level;
    private int msgType;

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public int getMsgType() {
        return msgType;
    }
}
