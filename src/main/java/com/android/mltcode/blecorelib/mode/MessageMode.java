package com.android.mltcode.blecorelib.mode;

/**
 * Kind of pushed message; the ordinal is the message type and the bit of the message switch mask.
 */
public enum MessageMode {
    CALL, SMS, WECHAT, QQ, FACEBOOK, TWITTER, WHATSAPP, LINE, SKYPE, INSTAGRAM, LINKEDIN, MESSENGER, EMAIL, CALENDAR, OTHER
}
