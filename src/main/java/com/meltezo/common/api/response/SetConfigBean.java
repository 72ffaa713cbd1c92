package com.meltezo.common.api.response;

import androidx.annotation.NonNull;

/**
 * Answer of device/config/set: code 0 when the configuration was taken.
 */
public class SetConfigBean {
    public int code;
    public String msg;

    @NonNull
    @Override
    public String toString() {
        return "SetConfigBean{" +
                "code=" + code +
                ", msg=" + msg +
                '}';
    }
}
