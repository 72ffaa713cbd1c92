package com.meltezo.common.api.response;

import androidx.annotation.NonNull;

/**
 * Answer of device/config/getConfigData: the device's transparent configuration data (JSON text).
 */
public class GetConfigDataBean {
    public int code;
    public String msg;
    public String data;

    @NonNull
    @Override
    public String toString() {
        return "GetConfigDataBean{" +
                "code=" + code +
                ", msg=" + msg +
                ", data='" + data + '\'' +
                '}';
    }
}
