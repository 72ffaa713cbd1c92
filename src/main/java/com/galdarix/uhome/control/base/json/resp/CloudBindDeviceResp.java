/*
 * Carries the device id and integer reason of a cloud bind response from the keys devId and
 * reason. It extends BasicResp directly, so it has no span or code fields.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * 云端绑定设备响应
 */
public class CloudBindDeviceResp extends BasicResp {

    @JsonKey(name = "devId")
    private String devId;
    @JsonKey(name = "reason")
    private int reason;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
