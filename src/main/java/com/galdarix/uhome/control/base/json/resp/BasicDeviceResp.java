/*
 * Holds the fields shared by device responses: a device id, an integer reason and the strings span
 * and code, each tied to a JSON key by JsonKey. Subclasses in this package add their own keys and
 * start their toString with super.toString(), so the log text lists these fields first.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * 设备相关的响应
 */
public class BasicDeviceResp extends BasicResp {

    public BasicDeviceResp() {
    }

    /**
     * Prefills only the device id; reason stays zero and span and code stay null until set.
     */
    public BasicDeviceResp(String devId) {
        this.devId = devId;
    }

    @JsonKey(name = "devId")
    private String devId;
    @JsonKey(name = "reason")
    private int reason;
    @JsonKey(name = "span")
    private String span;
    @JsonKey(name = "code")
    private String code;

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

    public String getSpan() {
        return span;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Puts the BasicResp text inside this class name, so each subclass level prints in turn
        // from parent to child.
        return "BasicDeviceResp{" +
                super.toString() +
                ", devId=" + devId +
                ", reason=" + reason +
                ", span=" + span +
                ", code=" + code +
                '}';
    }
}
