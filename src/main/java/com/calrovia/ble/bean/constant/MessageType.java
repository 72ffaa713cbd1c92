package com.calrovia.ble.bean.constant;

/**
 * MessageType: each constant carries the code the device protocol uses for it.
 */
public enum MessageType {
    ALL(0),
    INCOMING_CALL(1),
    SMS(2),
    WECHAT(3),
    QQ(4);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageType getValue(int value) {
        for (MessageType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
