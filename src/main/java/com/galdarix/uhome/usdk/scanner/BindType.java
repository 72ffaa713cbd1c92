package com.galdarix.uhome.usdk.scanner;

/**
 * Who binds a configured device to the account: the phone, or the device itself.
 */
public enum BindType {
    PHONE,
    DEVICE
}
