package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.MessageMode;
import com.android.mltcode.blecorelib.mode.SwithMode;

/**
 * Whether the band shows one kind of message.
 */
public class MsgSwith {
    private SwithMode mode = SwithMode.OFF;
    private MessageMode type;

    public SwithMode getMode() {
        return mode;
    }

    public void setMode(SwithMode mode) {
        this.mode = mode;
    }

    public MessageMode getType() {
        return type;
    }

    public void setType(MessageMode type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MsgSwith{" +
                "mode=" + mode +
                ", type=" + type +
                '}';
    }
}
