/*
 * Models a response that adds an integer smartlink error number and an integer reason to the sn
 * and errNo inherited from BasicResp. Each field is filled from the JSON key named in its @JsonKey
 * annotation.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class ConfigGetSmartlinkErrNoResp extends BasicResp {
    @JsonKey(name = "smartlinkErrNo")
    private int smartlinkErrNo;
    @JsonKey(name = "reason")
    private int reason;

    public int getSmartlinkErrNo() {
        return smartlinkErrNo;
    }

    public void setSmartlinkErrNo(int smartlinkErrNo) {
        this.smartlinkErrNo = smartlinkErrNo;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /**
     * The inherited sn and errNo are printed first, then the two fields of this class, giving one
     * line for logging.
     */
    @Override
    public String toString() {
        return "ConfigGetSmartlinkErrNoResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                ", reason=" + reason +
                ", smartlinkErrNo=" + smartlinkErrNo +
                '}';
    }
}
