/*
 * Holds a reply with two status layers read from JSON. The outer layer is code and msg. The app
 * layer is app_code, app_msg and app_data. appData is kept as raw text, so any structure inside it
 * needs a separate parse by whoever reads it.
 */
package com.galdarix.uhome.usdk.base.hiwifi;

import com.galdarix.library.json.annotation.JsonField;

public class HiWifiResp {
    @JsonField(name = "code")
    private int code;

    @JsonField(name = "msg")
    private String msg;

    @JsonField(name = "app_code")
    private int appCode;

    @JsonField(name = "app_msg")
    private String appMsg;

    @JsonField(name = "app_data")
    private String appData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public String getAppMsg() {
        return appMsg;
    }

    public void setAppMsg(String appMsg) {
        this.appMsg = appMsg;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    @Override
    public String toString() {
        // Prints every field, appData included, so logging this object writes out the whole
        // payload.
        return "HiWifiResp{" +
                "code=" + code +
                ", msg=" + msg +
                ", appCode=" + appCode +
                ", appMsg=" + appMsg +
                ", appData=" + appData +
                '}';
    }
}
