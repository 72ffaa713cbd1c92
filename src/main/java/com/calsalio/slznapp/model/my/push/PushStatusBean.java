package com.calsalio.slznapp.model.my.push;

import java.io.Serializable;

/**
 * Push switch of one message type (/v1/app/chome/userMessageFlag/*): active = the user gets these pushes.
 */
public class PushStatusBean implements Serializable {
    private int messageType;
    private boolean active;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
