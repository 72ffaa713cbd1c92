/*
 * Models a response that adds a device id string and an scm string to BasicResp's sn and errNo.
 * The fields are bound to the JSON keys devId and scm.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class NoPasswordRxAckResp extends BasicResp {
    @JsonKey(name = "devId")
    private String devId;
    @JsonKey(name = "scm")
    private String scm;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    /**
     * The inherited fields come first, followed by the two strings of this class.
     */
    @Override
    public String toString() {
        return "NoPasswordRxAckResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                ", devId='" + devId +
                ", scm='" + scm +
                '}';
    }
}
